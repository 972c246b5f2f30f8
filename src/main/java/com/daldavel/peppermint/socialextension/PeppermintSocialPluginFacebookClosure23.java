package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login callback for the read-permission request. Replies are REQUEST_USER_TOKEN results:
 * error_code 0 means granted, and 2003 means declined, cancelled or failed.
 */
class PeppermintSocialPluginFacebookClosure23 implements
		FacebookCallback<LoginResult> {
	final PeppermintSocialPluginFacebook plugin;
	private final PeppermintCallback responseCallback;

	PeppermintSocialPluginFacebookClosure23(
			final PeppermintSocialPluginFacebook plugin,
			final PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.responseCallback = responseCallback;
	}

	@Override
	public void onSuccess(final LoginResult loginResult) {
		PeppermintLog.i("(requestReadPermission) onSuccess");
		// onSuccess acts only while a friends request is pending and the session is connected.
		// Otherwise responseCallback gets nothing from it.
		if (this.plugin.pendingUserFriendsAction && this.plugin.isConnected()) {
			if (this.plugin.canUseFriends()) {
				// Granted: the token and app id are returned so the caller can use them directly.
				final JSONObject json = new JSONObject();
				try {
					json.put("token", this.plugin.getAccessToken());
					json.put("appid", this.plugin.getApplicationId());
					json.put("error_code", 0);
					json.put("service", this.plugin.getServiceName());
					json.put("type", PeppermintSocialAction
							.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN));
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				PeppermintLog.i("(requestReadPermission) json : " + json);
				this.responseCallback.run(json);
			} else {
				// The login succeeded but user_friends was declined, so it is reported as 2003
				// rather than as success.
				final JSONObject json = new JSONObject();
				try {
					json.put("service", this.plugin.getServiceName());
					json.put("type", PeppermintSocialAction
							.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN));
					json.put("error_code", 2003);
					json.put("error_msg", "user_friends permission declined");
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				PeppermintLog.i("(requestReadPermission) json : " + json);
				this.responseCallback.run(json);
			}
			// Cleared after either reply, so a later login result does not answer this request
			// again.
			this.plugin.pendingUserFriendsAction = false;
		}
	}

	@Override
	public void onCancel() {
		PeppermintLog.i("(requestReadPermission) onCancel");
		// The exception is created only for its message, which gives a cancel the same error_msg
		// form as onError.
		final FacebookOperationCanceledException exception = new FacebookOperationCanceledException();
		final JSONObject json = new JSONObject();
		try {
			json.put("service", this.plugin.getServiceName());
			json.put("type", PeppermintSocialAction
					.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN));
			json.put("error_code", 2003);
			json.put("error_msg", exception.getMessage());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		this.responseCallback.run(json);
	}

	@Override
	public void onError(final FacebookException exception) {
		PeppermintLog.i("(requestReadPermission) onError");
		final JSONObject json = new JSONObject();
		try {
			json.put("service", this.plugin.getServiceName());
			json.put("type", PeppermintSocialAction
					.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN));
			json.put("error_code", 2003);
			json.put("error_msg", exception.getMessage());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		this.responseCallback.run(json);
	}
}
