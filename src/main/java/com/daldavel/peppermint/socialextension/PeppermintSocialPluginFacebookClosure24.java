/*
 * Starts a Facebook login that asks for a read-permission list supplied by the caller, using the
 * shared activity request manager. run submits an ActivityResult. RequestCode gives the SDK's
 * login request code. Request registers the callback on the plugin's static callback manager and
 * starts login from the main activity. onActivityResult hands the returned result to that manager,
 * which calls the registered callback.
 */
package com.daldavel.peppermint.socialextension;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;

import java.util.List;

class PeppermintSocialPluginFacebookClosure24 implements Runnable {
	final PeppermintSocialPluginFacebook plugin;
	private final FacebookCallback loginCallback;
	/**
	 * This raw List is passed straight to logInWithReadPermissions; its contents are not checked
	 * here.
	 */
	private final List permissions;

	PeppermintSocialPluginFacebookClosure24(
			final PeppermintSocialPluginFacebook plugin,
			final FacebookCallback loginCallback, final List permissions) {
		this.plugin = plugin;
		this.loginCallback = loginCallback;
		this.permissions = permissions;
	}

	@Override
	public void run() {
		PeppermintSocialPlugin.ActivityRequestManager
				.sendRequest(new PeppermintSocialPlugin.ActivityResult() {
					@Override
					public int RequestCode() {
						PeppermintLog.i("(requestReadPermission) RequestCode");
						// The SDK's login request code lets the returned result be matched back to
						// this request.
						return CallbackManagerImpl.RequestCodeOffset.Login
								.toRequestCode();
					}

					@Override
					public boolean Request() {
						PeppermintLog.i("(requestReadPermission) Request");
						final Activity activity = PeppermintSocialManager
								.getPeppermint().getMainActivity();
						// The callback is registered just before login so that the result
						// delivered through callbackManager reaches it.
						LoginManager.getInstance().registerCallback(
								PeppermintSocialPluginFacebook.callbackManager,
								loginCallback);
						LoginManager.getInstance().logInWithReadPermissions(
								activity, permissions);
						// Always returns true; a failure to start login is not reported here.
						return true;
					}

					@Override
					public void onActivityResult(final int requestCode,
							final int resultCode, final Intent data) {
						PeppermintLog.i("(requestReadPermission) onActivityResult");
						// Forwarding the result is what makes loginCallback fire.
						PeppermintSocialPluginFacebook.callbackManager
								.onActivityResult(requestCode, resultCode, data);
					}
				});
	}
}
