/*
 * Turns the outcome of an app-invitation game request dialog into one JSON reply for the caller.
 * Each of the three paths builds an object with service, the SEND_APP_INVITATION type name and an
 * error_code, then passes it to responseCallback once. Success sends code 0 with the recipient
 * ids, cancel sends 2001, and error sends 2003 with the exception text.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.share.widget.GameRequestDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure11 implements FacebookCallback<GameRequestDialog.Result> {
    final PeppermintSocialPluginFacebook plugin;
    /**
     * Caller's reply sink, called once for each dialog outcome.
     */
    private final PeppermintCallback responseCallback;

    PeppermintSocialPluginFacebookClosure11(PeppermintSocialPluginFacebook peppermintSocialPluginFacebook, PeppermintCallback peppermintCallback) {
        this.plugin = peppermintSocialPluginFacebook;
        this.responseCallback = peppermintCallback;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        PeppermintLog.i("(sendAppInvitationWithParams) onSuccess");
        JSONObject json = new JSONObject();
        try {
            json.put("service", this.plugin.getServiceName());
            json.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_SEND_APP_INVITATION));
            json.put("error_code", 0);
            // The SDK list may be null, in which case receivers is an empty array, so the key is
            // present on every success reply. For recipients a and b the reply holds receivers [a,
            // b], in list order.
            List<String> requestRecipients = result.getRequestRecipients();
            JSONArray allto = new JSONArray();
            if (requestRecipients != null) {
                for (String to : requestRecipients) {
                    allto.put(to);
                }
            }
            json.put("receivers", allto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeppermintLog.i("(sendAppInvitationWithParams) json : " + json);
        this.responseCallback.run(json);
    }

    @Override
    public void onCancel() {
        PeppermintLog.i("(sendAppInvitationWithParams) onCancel");
        new FacebookOperationCanceledException();
        JSONObject json = new JSONObject();
        try {
            json.put("service", this.plugin.getServiceName());
            json.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_SEND_APP_INVITATION));
            // Cancel uses 2001 here, while the invite-dialog callback uses 2004 for the same
            // event, so callers must read the code together with the type.
            json.put("error_code", 2001);
            json.put("error_msg", "user cancelled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeppermintLog.i("(sendAppInvitationWithParams) json : " + json);
        this.responseCallback.run(json);
    }

    @Override
    public void onError(FacebookException error) {
        PeppermintLog.i("(sendAppInvitationWithParams) onError");
        JSONObject json = new JSONObject();
        try {
            json.put("service", this.plugin.getServiceName());
            json.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_SEND_APP_INVITATION));
            json.put("error_code", 2003);
            // toString() carries the exception class name as well as its message, unlike the login
            // callback, which sends only getMessage().
            json.put("error_msg", error.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeppermintLog.i("(sendAppInvitationWithParams) json : " + json);
        this.responseCallback.run(json);
    }
}
