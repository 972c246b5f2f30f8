/*
 * Turns the outcome of a Facebook share into a JSON reply for the caller. Success, cancel and
 * error each build their reply through the plugin's shareAppAcitivityJsonForPlugin and pass it to
 * responseCallback once per event.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.share.Sharer;

import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure7 implements FacebookCallback {
	final PeppermintSocialPluginFacebook plugin;
	private final PeppermintCallback responseCallback;
	
	PeppermintSocialPluginFacebookClosure7(PeppermintSocialPluginFacebook plugin, PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.responseCallback = responseCallback;
	}
	
	@Override
	public void onSuccess(Object object) {
		// The raw FacebookCallback interface delivers an Object, which is cast to Sharer.Result
		// here, so any other type would throw ClassCastException.
		this.onSuccess((Sharer.Result)object);
	}
	
	public void onSuccess(Sharer.Result paramResult) {
		PeppermintLog.i("(shareAppActivityWithParams) onSuccess");
		JSONObject json = plugin.shareAppAcitivityJsonForPlugin(false, null, null);
		responseCallback.run(json);
	}
	
	@Override
	public void onCancel() {
		PeppermintLog.i("(shareAppActivityWithParams) onCancel");
		// A cancel carries no exception, so one is created to let the plugin report it through the
		// same path as onError.
		FacebookException exception = new FacebookOperationCanceledException(); 
		JSONObject json = plugin.shareAppAcitivityJsonForPlugin(false, null, exception);
		responseCallback.run(json);
	}

	@Override
	public void onError(FacebookException exception) {
		PeppermintLog.i("(shareAppActivityWithParams) onError");
		JSONObject json = plugin.shareAppAcitivityJsonForPlugin(false, null, exception);
		responseCallback.run(json);
	}
}
