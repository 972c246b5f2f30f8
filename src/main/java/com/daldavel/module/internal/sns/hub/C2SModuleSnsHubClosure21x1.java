/*
 * Tied to a C2SModuleSnsHubClosure21 task, it sends each Peppermint response and the stored
 * completion handler to FnHubCallbackWithJSON on that task's outer hub.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure21x1
implements PeppermintCallback {
    private final C2SModuleCompletionHandler completionHandler;
    final C2SModuleSnsHubClosure21 task;

    C2SModuleSnsHubClosure21x1(C2SModuleSnsHubClosure21 task, C2SModuleCompletionHandler completionHandler) {
        this.task = task;
        this.completionHandler = completionHandler;
    }

    @Override
    public void run(JSONObject response) {
        // The hub is reached as task.outer, so this callback holds no hub field of its own.
        this.task.outer.FnHubCallbackWithJSON(response, this.completionHandler);
    }
}
