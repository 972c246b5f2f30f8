/*
 * Turns a notice-popup info callback into a single completion call on the activity's UI thread.
 * The result is tagged type=notice. When the popup should show, the supplied JSON text is parsed
 * into the data entry; otherwise show is false. An unexpected state or a parse failure gives a
 * FailOperation error.
 */
package com.daldavel.module;

import com.daldavel.module.activeuser.ActiveUser$NoticePopupInfoCBWithData;
import com.daldavel.module.activeuser.ActiveUser$SHOW_POPUP;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class C2SModuleSocialClosure7 implements ActiveUser$NoticePopupInfoCBWithData {
    private final C2SModuleCompletionHandler handlerForCompletion;

    C2SModuleSocialClosure7(C2SModuleCompletionHandler handlerForCompletion) {
        this.handlerForCompletion = handlerForCompletion;
    }

    @Override
    public void noticePopupInfoCBWithData(final ActiveUser$SHOW_POPUP show, final String jsonText) {
        C2SModuleSocial.weakActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                C2SModuleArgument result = new C2SModuleArgument();
                result.put("type", "notice");
                if (show.getValue() == ActiveUser$SHOW_POPUP.SHOW.getValue()) {
                    // Starts as an empty object so the variable is assigned before the try block.
                    // A successful parse replaces it.
                    JsonObject parsedData = new JsonObject();
                    try {
                        // Gson parses into a generic JsonElement and then calls getAsJsonObject().
                        // A JSON array, a primitive, malformed text or a null parse result throws.
                        // That case is reported as an error, with no show or data keys set.
                        parsedData = ((JsonElement) new Gson().fromJson(jsonText, JsonElement.class)).getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerForCompletion.onComplete(result, new C2SModuleError("C2SSocialInfo notice jsonParcedData error", C2SModuleError.Code.FailOperation));
                        return;
                    }
                    result.put("show", true);
                    result.put("data", parsedData);
                    handlerForCompletion.onComplete(result, null);
                } else if (show.getValue() == ActiveUser$SHOW_POPUP.NOT_SHOW.getValue()) {
                    // NOT_SHOW succeeds with show=false and an explicit null data entry. Any other
                    // state goes to the error branch.
                    result.put("show", false);
                    result.put("data", null);
                    handlerForCompletion.onComplete(result, null);
                } else {
                    handlerForCompletion.onComplete(result, new C2SModuleError("C2SSocialInfo notice error", C2SModuleError.Code.FailOperation));
                }
            }
        });
    }
}
