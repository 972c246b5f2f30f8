/*
 * Runs on the UI thread for errno 2000 with block_action 2, after C2SModuleSnsHubClosure37 has
 * cleared stored values and logged out. It attaches the finish listener before show, so the
 * completion handler learns of the failure only when the dialog finishes.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleNetwork$ResponseLoginData;

class C2SModuleSnsHub$37$5 implements Runnable {
    final C2SModuleSnsHubClosure37 outer;
    private final C2SModuleCompletionHandler completionHandler;
    private final C2SModuleNetwork$ResponseLoginData responseLogin;

    C2SModuleSnsHub$37$5(C2SModuleSnsHubClosure37 outer, C2SModuleNetwork$ResponseLoginData responseLoginData, C2SModuleCompletionHandler completionHandler) {
        this.outer = outer;
        this.responseLogin = responseLoginData;
        this.completionHandler = completionHandler;
    }

    public void run() {
        C2SModuleSnsHubDialog dialog = new C2SModuleSnsHubDialog(C2SModuleSnsHub.weakActivity.get(), this.responseLogin);
        dialog.setOnFinishListener(new C2SModuleSnsHub$37$5$1(this, this.responseLogin, this.completionHandler));
        dialog.show();
    }
}
