/*
 * Completes a Graph query started by the plugin and turns the response into a QUERY-type JSON
 * reply that echoes the original params. An SDK error gives error_code 2003 and the error's text.
 * Otherwise the reply has error_code 0 and the response body under result.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure13 implements GraphRequest.Callback {
    final PeppermintSocialPluginFacebook plugin;
    /**
     * The caller's query params, sent back unchanged so the reply can be matched to its request.
     */
    private final JSONObject paramsJObjFinal;
    private final PeppermintCallback responseCallback;

    PeppermintSocialPluginFacebookClosure13(PeppermintSocialPluginFacebook peppermintSocialPluginFacebook, JSONObject jSONObject, PeppermintCallback peppermintCallback) {
        this.plugin = peppermintSocialPluginFacebook;
        this.paramsJObjFinal = jSONObject;
        this.responseCallback = peppermintCallback;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        JSONObject jsonReturn = new JSONObject();
        try {
            jsonReturn.put("service", this.plugin.getServiceName());
            jsonReturn.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PEPPERMINT_SOCIAL_ACTION_QUERY));
            jsonReturn.put("params", this.paramsJObjFinal);
            if (response.getError() != null) {
                jsonReturn.put("error_code", 2003);
                jsonReturn.put("error_msg", response.getError().toString());
            } else {
                jsonReturn.put("error_code", 0);
                // If getJSONObject returns null, put removes the key, so result is then absent
                // even though error_code is 0.
                jsonReturn.put("result", response.getJSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeppermintLog.i("(runQueryWithParams) json : " + jsonReturn);
        // Runs once on either path, including after a caught JSON failure.
        this.responseCallback.run(jsonReturn);
    }
}
