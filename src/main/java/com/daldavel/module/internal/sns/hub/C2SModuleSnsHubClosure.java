/*
 * Reports a failed SNS initialization to an init completion handler, with a FailInitialization
 * error whose message carries the stored return code.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleSns;

class C2SModuleSnsHubClosure
implements Runnable {
    private final int ret;
    final C2SModuleSnsHub hub;
    private final C2SModuleSns.C2SModuleSnsInitCompletionHandler completionHandler;

    C2SModuleSnsHubClosure(C2SModuleSnsHub hub, C2SModuleSns.C2SModuleSnsInitCompletionHandler completionHandler, int ret) {
        this.hub = hub;
        this.completionHandler = completionHandler;
        this.ret = ret;
    }

    @Override
    public void run() {
        // For ret -3 the message reads "initialize error(-3)". Because ret is fixed at
        // construction, every run of one instance reports the same error.
        this.completionHandler.onComplete(new C2SModuleError(new StringBuilder("initialize error(").append(this.ret).append(")").toString(), C2SModuleError.Code.FailInitialization));
    }
}
