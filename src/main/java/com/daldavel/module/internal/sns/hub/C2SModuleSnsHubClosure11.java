/*
 * Hands each Peppermint response, together with the stored completion handler, to the hub's
 * FnHubCallbackWithJSON.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure11
implements PeppermintCallback {
    private final C2SModuleCompletionHandler completionHandler;
    final C2SModuleSnsHub hub;

    C2SModuleSnsHubClosure11(C2SModuleSnsHub hub, C2SModuleCompletionHandler completionHandler) {
        this.hub = hub;
        this.completionHandler = completionHandler;
    }

    @Override
    public void run(JSONObject response) {
        // No work happens here beyond the hand-off, so the hub method alone decides how the caller
        // is told the outcome.
        this.hub.FnHubCallbackWithJSON(response, this.completionHandler);
    }
}
