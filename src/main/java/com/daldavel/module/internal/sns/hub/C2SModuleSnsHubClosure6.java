/*
 * A Peppermint callback that passes the result JSON and the captured completion handler to the
 * hub's FnHubFacebookCallback. It keeps no state beyond those two references.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure6 implements PeppermintCallback {
    final C2SModuleSnsHub hub;
    private final C2SModuleCompletionHandler completionHandler;

    C2SModuleSnsHubClosure6(C2SModuleSnsHub hub, C2SModuleCompletionHandler completionHandler) {
        this.hub = hub;
        this.completionHandler = completionHandler;
    }

    public void run(JSONObject jObj) {
        this.hub.FnHubFacebookCallback(jObj, this.completionHandler);
    }
}
