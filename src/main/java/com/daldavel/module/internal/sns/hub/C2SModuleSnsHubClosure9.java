/*
 * Handles the response of an earlier request, where error_code 0 means success. On success it
 * keeps the returned id on the hub and builds a JSON body. The body holds the app id, the current
 * guest vid data, and the used vid data tagged with that id. It then opens the selection web view
 * at the hub's selectUrl with that body. Any failure clears progressLogin and reports a null
 * output with an error.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleAppInfo;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.PostWebView;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONException;
import org.json.JSONObject;

class C2SModuleSnsHubClosure9 implements PeppermintCallback {
    final C2SModuleSnsHub snsHub;
    private final C2SModuleArgument arg;
    private final C2SModuleCompletionHandler completionHandler;

    C2SModuleSnsHubClosure9(C2SModuleSnsHub argClass, C2SModuleArgument argC2SModuleArgument, C2SModuleCompletionHandler argC2SModuleCompletionHandler) {
        this.snsHub = argClass;
        this.arg = argC2SModuleArgument;
        this.completionHandler = argC2SModuleCompletionHandler;
    }

    public void run(JSONObject response) {
        // A missing error_code reads as -1, so it counts as a failure.
        if (response.optInt("error_code", -1) == 0) {
            this.snsHub.usedVid_userid = response.optString("id");
            PostWebView post = new PostWebView(this.snsHub, C2SModuleSnsHub.weakActivity.get(), new C2SModuleSnsHub$9$1(this, this.arg, this.completionHandler));
            JSONObject jsonObj = new JSONObject();
            try {
                // A missing key, a value that is not an argument, or a null from the conversion
                // all end in the catch below.
                JSONObject currentVidData = ((C2SModuleArgument) this.arg.getObject("currentVidData")).toJSONObject();
                JSONObject usedVidData = ((C2SModuleArgument) this.arg.getObject("usedVidData")).toJSONObject();
                if (currentVidData == null || usedVidData == null) {
                    throw new JSONException("Vid data is null");
                }
                jsonObj.put("appid", C2SModuleAppInfo.getInstance().getAppId());
                jsonObj.put("guest_account", currentVidData);
                usedVidData.put("userid", this.snsHub.usedVid_userid);
                jsonObj.put("official_account", usedVidData);
            } catch (Exception e) {
                this.snsHub.progressLogin = false;
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, new C2SModuleError("invalid post data", C2SModuleError.Code.FailConvertToJsonFormat));
                return;
            }
            // The web view's result arrives later in the callback built above, which finishes the
            // user update.
            post.launchView(this.snsHub.selectUrl, jsonObj.toString());
        } else {
            this.snsHub.progressLogin = false;
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, new C2SModuleError("select user error(" + response.optInt("error_code", -1) + ")", C2SModuleError.Code.FailOperation));
        }
    }
}
