/*
 * Finish listener that C2SModuleSnsHub$37$5 attaches to the dialog shown for errno 2000 with
 * block_action 2. When the dialog finishes, the login ends: progressLogin is cleared and the
 * completion handler gets a null result with a FailOperation error.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModule.C2SModuleCompletionHandlerList;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleNetwork$ResponseLoginData;

class C2SModuleSnsHub$37$5$1 implements C2SModuleSnsHubDialog.OnFinishListener {
    final C2SModuleSnsHub$37$5 outer;
    private final C2SModuleCompletionHandler completionHandler;
    private final C2SModuleNetwork$ResponseLoginData responseLogin;

    C2SModuleSnsHub$37$5$1(C2SModuleSnsHub$37$5 outer, C2SModuleNetwork$ResponseLoginData responseLoginData, C2SModuleCompletionHandler completionHandler) {
        this.outer = outer;
        this.responseLogin = responseLoginData;
        this.completionHandler = completionHandler;
    }

    public void onFinish() {
        this.outer.outer.hub.progressLogin = false;
        // On the path from C2SModuleSnsHubClosure37, errno is 2000, so the message reads
        // "logincenter TryAuthLogin error(auth 2000)".
        C2SModuleError err = new C2SModuleError("logincenter TryAuthLogin error(auth " + this.responseLogin.errno + ")", C2SModuleError.Code.FailOperation);
        C2SModuleCompletionHandlerList.Run(this.completionHandler, null, err);
    }
}
