/*
 * Receives the outcome of a Facebook login and decides what the plugin does next. On success it
 * either resumes a publish query that was waiting for login, or, if nothing is waiting, calls
 * doWork once the plugin reports it is connected. A waiting query lives in three plugin fields
 * (flag, params, callback). This callback reads those fields and clears them, so the plugin must
 * set them before login starts. Cancel always goes to the plugin's handler, while an error goes to
 * the waiting callback if there is one and otherwise to the plugin.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure implements FacebookCallback<LoginResult> {
    /**
     * Plugin whose pending-publish fields and connection state this callback reads and resets.
     */
    final PeppermintSocialPluginFacebook plugin;

    PeppermintSocialPluginFacebookClosure(PeppermintSocialPluginFacebook peppermintSocialPluginFacebook) {
        plugin = peppermintSocialPluginFacebook;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        PeppermintLog.i("(connect) onSuccess");
        // A waiting query resumes only if login left the plugin connected. When it is not
        // connected, the chain falls through to the last branch and the pending fields stay set.
        if (this.plugin.pendingPublishAction && this.plugin.isConnected()) {
            // Without publish rights the query is not run. The waiting caller instead gets a
            // QUERY-type reply with code 2003 that echoes its original params.
            if (this.plugin.canPublish()) {
                this.plugin.runQueryWithParams(this.plugin.pendingPublishActionParams, this.plugin.pendingPublishActionCallback);
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("service", this.plugin.getServiceName());
                    json.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_QUERY));
                    json.put("params", this.plugin.pendingPublishActionParams);
                    json.put("error_code", 2003);
                    json.put("error_msg", "Permission denied.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PeppermintLog.i("(connect) json : " + json.toString());
                this.plugin.pendingPublishActionCallback.run(json);
            }
            // Clearing all three fields after either outcome stops a later login from replaying
            // the same query or callback.
            this.plugin.pendingPublishAction = false;
            this.plugin.pendingPublishActionParams = null;
            this.plugin.pendingPublishActionCallback = null;
        } else if (this.plugin.isConnected()) {
            PeppermintLog.i("(connect) ready to doWork");
            this.plugin.doWork();
        } else {
            PeppermintLog.i("(connect) do not doWork");
        }
    }

    @Override
    public void onCancel() {
        PeppermintLog.i("(connect) onCancel");
        FacebookOperationCanceledException exception = new FacebookOperationCanceledException();
        // Cancel is handed to the plugin even when a query is waiting, and the pending fields are
        // left as they are.
        this.plugin.handleAuthCancel(exception);
    }

    @Override
    public void onError(FacebookException error) {
        PeppermintLog.i("(connect) onError");
        // This branch tests the callback, not the flag. A waiting callback gets code 2003 with the
        // SDK message but no params, the pending state is reset, and the plugin's auth error
        // handler is skipped.
        if (this.plugin.pendingPublishActionCallback != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("service", this.plugin.getServiceName());
                json.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_QUERY));
                json.put("error_code", 2003);
                json.put("error_msg", error.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PeppermintLog.i("(connect) json : " + json.toString());
            this.plugin.pendingPublishActionCallback.run(json);
            this.plugin.pendingPublishAction = false;
            this.plugin.pendingPublishActionParams = null;
            this.plugin.pendingPublishActionCallback = null;
            return;
        }
        this.plugin.handleAuthError(error);
    }
}
