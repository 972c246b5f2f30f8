/*
 * Reports the outcome of a Facebook game request dialog as a JSON reply for the send-app-message
 * action. Each handler builds a fresh object with the plugin's service name and the action type
 * name, adds an outcome-specific error code, logs it and passes it to responseCallback.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure9 implements FacebookCallback<GameRequestDialog.Result> {
	final PeppermintSocialPluginFacebook plugin;
	private final PeppermintCallback responseCallback;
	
	PeppermintSocialPluginFacebookClosure9(PeppermintSocialPluginFacebook plugin, PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.responseCallback = responseCallback;
	}
	
	@Override
    public void onSuccess(GameRequestDialog.Result paramResult) {
		PeppermintLog.i("(sendAppMessageWithParams) onSuccess");
		
		// Success carries error_code 0 and result true; the dialog's result object itself is not
		// read.
		JSONObject json = new JSONObject();
		try {
			json.put("service", plugin.getServiceName());
			json.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_SEND_APP_MESSAGE));
			json.put("error_code", 0);
			json.put("result", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PeppermintLog.i("(sendAppMessageWithParams) json : " + json);
		responseCallback.run(json);
	}

	@Override
    public void onCancel() {
		PeppermintLog.i("(sendAppMessageWithParams) onCancel");
		new FacebookOperationCanceledException();
		JSONObject json = new JSONObject();
		try {
			json.put("service", plugin.getServiceName());
			json.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_SEND_APP_MESSAGE));
			// Cancel uses error_code 2001 with a fixed message and result false.
			json.put("error_code", 2001);
			json.put("error_msg", "user cancelled");
			json.put("result", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PeppermintLog.i("(sendAppMessageWithParams) json : " + json);
		responseCallback.run(json);
	}

	@Override
    public void onError(FacebookException exception) {
		PeppermintLog.i("(sendAppMessageWithParams) onError");
		JSONObject json = new JSONObject();
		try {
			json.put("service", plugin.getServiceName());
			json.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_SEND_APP_MESSAGE));
			// Errors use error_code 2003 and the exception's toString as error_msg, so callers can
			// tell the three outcomes apart by code.
			json.put("error_code", 2003);
			json.put("error_msg", exception.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PeppermintLog.i("(sendAppMessageWithParams) json : " + json);
		responseCallback.run(json);
	}
	
}
