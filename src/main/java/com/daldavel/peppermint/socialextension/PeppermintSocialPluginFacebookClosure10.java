/*
 * Opens a game request dialog as a Runnable that the plugin can post. run() registers an
 * ActivityResult with the shared ActivityRequestManager. Request() builds and shows the dialog
 * from the optional message, title and data keys. onActivityResult() forwards the result to the
 * plugin's static callbackManager, which passes the dialog outcome to the callback supplied here.
 * RequestCode() reads the dialog that Request() creates, so Request() has to run first.
 */
package com.daldavel.peppermint.socialextension;

import android.content.Intent;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure10 implements Runnable {
    final PeppermintSocialPluginFacebook plugin;
    /**
     * Receives the dialog's success, cancel or error once callbackManager dispatches the activity
     * result.
     */
    private final FacebookCallback<GameRequestDialog.Result> gameRequestCallback;
    /**
     * Source of the optional message, title and data values for the request content.
     */
    private final JSONObject params;

    PeppermintSocialPluginFacebookClosure10(PeppermintSocialPluginFacebook peppermintSocialPluginFacebook, JSONObject params, FacebookCallback<GameRequestDialog.Result> gameRequestCallback) {
        this.plugin = peppermintSocialPluginFacebook;
        this.params = params;
        this.gameRequestCallback = gameRequestCallback;
    }

    @Override
    public void run() {
        PeppermintSocialPlugin.ActivityRequestManager.sendRequest(new PeppermintSocialPlugin.ActivityResult() {
            // Set only in Request(). Until then it is null, and RequestCode() would fail on it.
            private GameRequestDialog requestDialog;

            @Override
            public int RequestCode() {
                PeppermintLog.i("(sendAppMessageWithParams) RequestCode");
                return requestDialog.getRequestCode();
            }

            @Override
            public boolean Request() {
                PeppermintLog.i("(sendAppMessageWithParams) Request");
                this.requestDialog = new GameRequestDialog(PeppermintSocialManager.getPeppermint().getMainActivity());
                GameRequestContent.Filters filters = GameRequestContent.Filters.APP_USERS;
                GameRequestContent.Builder builder = null;
                try {
                    builder = new GameRequestContent.Builder();
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // leaves that field unset on the builder.
                    if (!params.isNull("message")) {
                        builder.setMessage(params.getString("message"));
                    }
                    if (!params.isNull("title")) {
                        builder.setTitle(params.getString("title"));
                    }
                    if (!params.isNull("data")) {
                        builder.setData(params.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameRequestContent content = builder.build();
                // The callback is registered before show so that the result routed through
                // callbackManager reaches gameRequestCallback.
                this.requestDialog.registerCallback(PeppermintSocialPluginFacebook.callbackManager, gameRequestCallback);
                this.requestDialog.show(content);
                // Always returns true once show has been called.
                return true;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                PeppermintLog.i("(sendAppMessageWithParams) onActivityResult");
                // Hands the raw activity result to the shared callbackManager, which decodes it
                // and calls the callback registered in Request().
                PeppermintSocialPluginFacebook.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
}
