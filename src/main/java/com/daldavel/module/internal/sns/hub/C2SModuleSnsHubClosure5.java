/*
 * A Peppermint callback that forwards the result JSON to the hub's FnPGSCallbackWithJSON. Along
 * with it go the argument and completion handler captured when the callback was created, so the
 * hub receives them unchanged when the library answers.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure5 implements PeppermintCallback {
    final C2SModuleSnsHub hub;
    private final C2SModuleArgument arg;
    private final C2SModuleCompletionHandler completionHandler;

    C2SModuleSnsHubClosure5(C2SModuleSnsHub hub, C2SModuleArgument arg, C2SModuleCompletionHandler completionHandler) {
        this.hub = hub;
        this.arg = arg;
        this.completionHandler = completionHandler;
    }

    public void run(JSONObject jObj) {
        this.hub.FnPGSCallbackWithJSON(this.arg, jObj, this.completionHandler);
    }
}
