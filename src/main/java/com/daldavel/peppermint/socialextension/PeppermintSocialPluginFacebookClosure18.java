package com.daldavel.peppermint.socialextension;

import android.content.Intent;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the invite game request dialog, filtered to people who do not use the app yet, as a
 * Runnable the plugin can post. run() registers an ActivityResult with ActivityRequestManager.
 * Request() logs the params, fills the content from the optional message, title and data keys,
 * sets the filter and shows the dialog. onActivityResult() feeds the static callbackManager, which
 * calls the supplied dialog callback. RequestCode() reads the dialog that Request() creates.
 */
class PeppermintSocialPluginFacebookClosure18 implements Runnable {
    final PeppermintSocialPluginFacebook plugin;
    private final FacebookCallback<GameRequestDialog.Result> gameRequestDialogCallback;
    private final JSONObject params;

    PeppermintSocialPluginFacebookClosure18(PeppermintSocialPluginFacebook peppermintSocialPluginFacebook, JSONObject jSONObject, FacebookCallback facebookCallback) {
        this.plugin = peppermintSocialPluginFacebook;
        this.params = jSONObject;
        this.gameRequestDialogCallback = facebookCallback;
    }

    @Override
    public void run() {
        PeppermintSocialPlugin.ActivityRequestManager.sendRequest(new PeppermintSocialPlugin.ActivityResult() {
            // Assigned in Request(). RequestCode() dereferences it, so Request() must come first.
            private GameRequestDialog requestDialog;

            @Override
            public int RequestCode() {
                PeppermintLog.i("(requestInviteDialog) RequestCode");
                return requestDialog.getRequestCode();
            }

            @Override
            public boolean Request() {
                PeppermintLog.i("(requestInviteDialog) Request");
                requestDialog = new GameRequestDialog(PeppermintSocialManager.getPeppermint().getMainActivity());
                GameRequestContent.Builder builder = null;
                try {
                    PeppermintLog.i("(requestInviteDialog) params : " + params.toString());
                    builder = new GameRequestContent.Builder();
                    // Each field is copied only when optString finds a value for its key, so
                    // absent keys are left at the builder's default.
                    if (params.optString("message", null) != null) {
                        builder.setMessage(params.getString("message"));
                    }
                    if (params.optString("title", null) != null) {
                        builder.setTitle(params.getString("title"));
                    }
                    if (params.optString("data", null) != null) {
                        builder.setData(params.getString("data"));
                    }
                    // The filter is kept on the builder, so the content built before show carries
                    // APP_NON_USERS.
                    builder.setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
                } catch (JSONException e) {
                    e.printStackTrace();
                    PeppermintLog.i("(requestInviteDialog) JSONException!");
                } catch (Exception e2) {
                    e2.printStackTrace();
                    PeppermintLog.i("(requestInviteDialog) Exception!");
                }
                GameRequestContent content = builder.build();
                // The callback is registered before show so that callbackManager can route the
                // result to gameRequestDialogCallback.
                requestDialog.registerCallback(PeppermintSocialPluginFacebook.callbackManager, gameRequestDialogCallback);
                requestDialog.show(content);
                return true;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                PeppermintLog.i("(requestInviteDialog) onActivityResult");
                // Passes the raw result to callbackManager, which decodes it and calls the
                // callback registered in Request().
                PeppermintSocialPluginFacebook.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
}
