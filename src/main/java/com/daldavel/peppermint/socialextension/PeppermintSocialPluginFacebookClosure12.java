/*
 * Builds and shows a game request dialog for app invitations, filtered to people who do not use
 * the app yet. run() registers an ActivityResult with the shared ActivityRequestManager. Request()
 * fills the content from the optional message, title and data keys, sets the filter and shows the
 * dialog. The outcome reaches the supplied callback through the plugin's static callbackManager,
 * which onActivityResult() feeds. RequestCode() depends on the dialog created in Request().
 */
package com.daldavel.peppermint.socialextension;

import android.content.Intent;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure12 implements Runnable {
    final PeppermintSocialPluginFacebook plugin;
    private final FacebookCallback<GameRequestDialog.Result> gameRequestCallback;
    /**
     * Optional message, title and data values for the invitation.
     */
    private final JSONObject params;

    PeppermintSocialPluginFacebookClosure12(PeppermintSocialPluginFacebook peppermintSocialPluginFacebook, JSONObject jSONObject, FacebookCallback facebookCallback) {
        this.plugin = peppermintSocialPluginFacebook;
        this.params = jSONObject;
        this.gameRequestCallback = facebookCallback;
    }

    @Override
    public void run() {
        PeppermintSocialPlugin.ActivityRequestManager.sendRequest(new PeppermintSocialPlugin.ActivityResult() {
            // Created in Request(), so RequestCode() is only valid after it.
            private GameRequestDialog requestDialog;

            @Override
            public int RequestCode() {
                PeppermintLog.i("(sendAppInvitationWithParams) RequestCode");
                return requestDialog.getRequestCode();
            }

            @Override
            public boolean Request() {
                PeppermintLog.i("(sendAppInvitationWithParams) Request");
                requestDialog = new GameRequestDialog(PeppermintSocialManager.getPeppermint().getMainActivity());
                GameRequestContent.Builder builder = null;
                try {
                    builder = new GameRequestContent.Builder();
                    // Each field is copied only when optString finds a value under its key. An
                    // absent key leaves the builder's default.
                    if (params.optString("message", null) != null) {
                        builder.setMessage(params.getString("message"));
                    }
                    if (params.optString("title", null) != null) {
                        builder.setTitle(params.getString("title"));
                    }
                    if (params.optString("data", null) != null) {
                        builder.setData(params.getString("data"));
                    }
                    // The filter is stored on the builder itself, so the content built just before
                    // show carries APP_NON_USERS.
                    builder.setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
                } catch (JSONException e) {
                    // A JSON failure is logged, and the dialog is still shown with the fields set
                    // before the failure.
                    PeppermintLog.i("(sendAppInvitationWithParams) JSONException");
                    e.printStackTrace();
                }
                GameRequestContent content = builder.build();
                // The callback is registered before show so the result dispatched through
                // callbackManager reaches gameRequestCallback.
                requestDialog.registerCallback(PeppermintSocialPluginFacebook.callbackManager, gameRequestCallback);
                requestDialog.show(content);
                return true;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                PeppermintLog.i("(sendAppInvitationWithParams) onActivityResult");
                // Forwards the raw result so callbackManager can decode it and call the callback
                // registered in Request().
                PeppermintSocialPluginFacebook.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
}
