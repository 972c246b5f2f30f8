/*
 * Turns the response of the business-model Graph request into a BUSINESS_MODEL JSON reply for the
 * caller. On an SDK error it sends code 2003 with the error text. Otherwise it copies the
 * response's data array and sends code 0.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure15 implements GraphRequest.Callback {
    final PeppermintSocialPluginFacebook plugin;
    /**
     * Caller's reply sink, run once per response.
     */
    private final PeppermintCallback responseCallback;

    PeppermintSocialPluginFacebookClosure15(PeppermintSocialPluginFacebook peppermintSocialPluginFacebook, PeppermintCallback peppermintCallback) {
        this.plugin = peppermintSocialPluginFacebook;
        this.responseCallback = peppermintCallback;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        JSONObject jsonReturn = new JSONObject();
        try {
            jsonReturn.put("service", this.plugin.getServiceName());
            jsonReturn.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_BUSINESS_MODEL));
            if (response.getError() != null) {
                jsonReturn.put("error_code", 2003);
                jsonReturn.put("error_msg", response.getError().toString());
            } else {
                // The data array is read before error_code is put. If the body lacks it, the
                // JSONException skips both keys and the caller gets a reply holding only service
                // and type.
                JSONArray data = response.getJSONObject().getJSONArray("data");
                jsonReturn.put("error_code", 0);
                jsonReturn.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeppermintLog.i("(runSendBusinessModel) json : " + jsonReturn);
        this.responseCallback.run(jsonReturn);
    }
}
