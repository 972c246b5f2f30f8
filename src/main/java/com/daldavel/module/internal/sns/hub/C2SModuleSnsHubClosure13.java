/*
 * Routes each Peppermint response and the completion handler given at construction to the hub's
 * FnHubFacebookCallback.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure13
implements PeppermintCallback {
    private final C2SModuleCompletionHandler completionHandler;
    final C2SModuleSnsHub hub;

    C2SModuleSnsHubClosure13(C2SModuleSnsHub hub, C2SModuleCompletionHandler completionHandler) {
        this.hub = hub;
        this.completionHandler = completionHandler;
    }

    @Override
    public void run(JSONObject response) {
        // The response is not inspected here; a null or error response is forwarded just like a
        // successful one.
        this.hub.FnHubFacebookCallback(response, this.completionHandler);
    }
}
