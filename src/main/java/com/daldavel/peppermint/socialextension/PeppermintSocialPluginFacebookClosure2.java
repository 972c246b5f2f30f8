/*
 * Starts a Facebook login that asks for a fixed set of read permissions, using the shared activity
 * request manager. run submits an ActivityResult with three parts. RequestCode gives the SDK's
 * login request code. Request registers the given callback on the plugin's static callback manager
 * and starts login from the main activity. onActivityResult passes the returned intent back to
 * that same callback manager, which then calls the registered callback.
 */
package com.daldavel.peppermint.socialextension;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.List;

class PeppermintSocialPluginFacebookClosure2 implements Runnable {
	final PeppermintSocialPluginFacebook plugin;
	private final FacebookCallback loginCallback;

	PeppermintSocialPluginFacebookClosure2(
			final PeppermintSocialPluginFacebook plugin,
			final FacebookCallback loginCallback) {
		this.plugin = plugin;
		this.loginCallback = loginCallback;
	}

	@Override
	public void run() {
		PeppermintSocialPlugin.ActivityRequestManager
				.sendRequest(new PeppermintSocialPlugin.ActivityResult() {
					@Override
					public int RequestCode() {
						PeppermintLog.i("(connect) RequestCode");
						// The SDK's login request code lets the returned activity result be
						// matched to this request.
						return CallbackManagerImpl.RequestCodeOffset.Login
								.toRequestCode();
					}

					@Override
					public boolean Request() {
						PeppermintLog.i("(connect) Request");
						final Activity activity = PeppermintSocialManager
								.getPeppermint().getMainActivity();
						final List permissions = Arrays
								.asList(PeppermintSocialPluginFacebook.FACEBOOK_API_TWO_PERMISSION);
						// The callback is registered before login starts, so it is already
						// attached when onActivityResult feeds the result to callbackManager.
						LoginManager.getInstance().registerCallback(
								PeppermintSocialPluginFacebook.callbackManager,
								loginCallback);
						LoginManager.getInstance().logInWithReadPermissions(
								activity, permissions);
						// Always returns true; no failure is reported from here.
						return true;
					}

					@Override
					public void onActivityResult(final int requestCode,
							final int resultCode, final Intent data) {
						PeppermintLog.i("(connect)  onActivityResult");
						// Without this forwarding, the login result would never reach
						// loginCallback.
						PeppermintSocialPluginFacebook.callbackManager
								.onActivityResult(requestCode, resultCode, data);
					}
				});
	}
}
