/*
 * Handles the outcome of a Facebook login used to request publish permission. It either runs a
 * queued query or reports why the query could not run. The plugin keeps the pending state in three
 * fields: a flag, the query params and the callback. Success runs the query if publishing is now
 * allowed and otherwise returns a permission error; an error goes to the pending callback. All
 * three fields are then cleared. A cancel, or an error with no pending callback, goes to the
 * plugin's auth handlers.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure22 implements
		FacebookCallback<LoginResult> {
	final PeppermintSocialPluginFacebook plugin;

	PeppermintSocialPluginFacebookClosure22(
			final PeppermintSocialPluginFacebook plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(final LoginResult loginResult) {
		PeppermintLog
				.i("(requestPublishPermissionForSocialQueryWithParams) onSuccess");
		// A pending action is resumed only while connected. If nothing is pending but the plugin
		// is connected, doWork runs instead. If it is not connected, nothing happens.
		if (this.plugin.pendingPublishAction && this.plugin.isConnected()) {
			// canPublish is checked again because a successful login does not by itself mean that
			// publish rights were granted.
			if (this.plugin.canPublish()) {
				this.plugin.runQueryWithParams(
						this.plugin.pendingPublishActionParams,
						this.plugin.pendingPublishActionCallback);
			} else {
				final JSONObject json = new JSONObject();
				try {
					json.put("service", this.plugin.getServiceName());
					json.put("type", PeppermintSocialAction
							.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_QUERY));
					json.put("params", this.plugin.pendingPublishActionParams);
					// Error code 2003 is used both for this denied case and for the error path in
					// onError.
					json.put("error_code", 2003);
					json.put("error_msg", "Permission denied.");
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				this.plugin.pendingPublishActionCallback.run(json);
			}
			// The state is reset after either outcome, so a later login success does not replay
			// the same query.
			this.plugin.pendingPublishAction = false;
			this.plugin.pendingPublishActionParams = null;
			this.plugin.pendingPublishActionCallback = null;
		} else if (this.plugin.isConnected()) {
			this.plugin.doWork();
		}
	}

	@Override
	public void onCancel() {
		PeppermintLog
				.i("(requestPublishPermissionForSocialQueryWithParams) onCancel");
		// A new cancellation exception is created so that a cancel is reported through the same
		// exception-based handler.
		final FacebookOperationCanceledException exception = new FacebookOperationCanceledException();
		this.plugin.handleAuthCancel(exception);
	}

	@Override
	public void onError(final FacebookException exception) {
		PeppermintLog
				.i("(requestPublishPermissionForSocialQueryWithParams) onError");
		// Here the stored callback, not the flag, decides whether the error belongs to a queued
		// query. Unlike the denied case, this JSON has no "params".
		if (this.plugin.pendingPublishActionCallback != null) {
			final JSONObject json = new JSONObject();
			try {
				json.put("service", this.plugin.getServiceName());
				json.put("type", PeppermintSocialAction
						.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_QUERY));
				json.put("error_code", 2003);
				json.put("error_msg", exception.getMessage());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			this.plugin.pendingPublishActionCallback.run(json);
			this.plugin.pendingPublishAction = false;
			this.plugin.pendingPublishActionParams = null;
			this.plugin.pendingPublishActionCallback = null;
		} else {
			// With no queued query, the failure is treated as a general authentication error.
			this.plugin.handleAuthError(exception);
		}
	}
}
