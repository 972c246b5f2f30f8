/*
 * Forwards each response from the batch "users" request started in C2SModuleSnsHub$12 to the hub's
 * FnHubCallbackWithJSON, along with the caller's completion handler.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHub$12$1
implements PeppermintCallback {
    private final C2SModuleCompletionHandler completionHandler;
    final C2SModuleSnsHub$12 task;

    C2SModuleSnsHub$12$1(C2SModuleSnsHub$12 task, C2SModuleCompletionHandler completionHandler) {
        this.task = task;
        this.completionHandler = completionHandler;
    }

    @Override
    public void run(JSONObject response) {
        // The hub is reached through the owning task, so this callback keeps no hub field of its
        // own.
        this.task.hub.FnHubCallbackWithJSON(response, this.completionHandler);
    }
}
