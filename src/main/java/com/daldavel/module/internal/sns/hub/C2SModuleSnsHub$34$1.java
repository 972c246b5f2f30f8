/*
 * Starts libPeppermint.auth on the UI thread after C2SModuleSnsHubClosure34 has waited, and
 * registers a C2SModuleSnsHub$34$1$1 that routes the later JSON result to the hub together with
 * param.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModule.C2SModuleCompletionHandlerList;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;

class C2SModuleSnsHub$34$1 implements Runnable {
    final C2SModuleSnsHubClosure34 outer;
    private final C2SModuleCompletionHandler completionHandler;
    private final Object param;

    C2SModuleSnsHub$34$1(C2SModuleSnsHubClosure34 outer, C2SModuleCompletionHandler completionHandler, Object param) {
        this.outer = outer;
        this.completionHandler = completionHandler;
        this.param = param;
    }

    public void run() {
        int rc = this.outer.hub.libPeppermint.auth(new C2SModuleSnsHub$34$1$1(this, this.param));
        // Only an immediate negative return code is handled here. It clears progressLogin and
        // reports a null result with, for example, "auth error(-1)".
        if (rc < 0) {
            this.outer.hub.progressLogin = false;
            C2SModuleError err = new C2SModuleError("auth error(" + rc + ")", C2SModuleError.Code.FailOperation);
            C2SModuleCompletionHandlerList.Run(this.completionHandler, null, err);
        }
    }
}
