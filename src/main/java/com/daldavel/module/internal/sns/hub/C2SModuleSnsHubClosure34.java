/*
 * Sleeps one second on the thread that runs it, then posts C2SModuleSnsHub$34$1 to the activity's
 * UI thread to start libPeppermint authentication. If the sleep is interrupted, the stack trace is
 * printed and the post still happens.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleCompletionHandler;

class C2SModuleSnsHubClosure34 implements Runnable {
    final C2SModuleSnsHub hub;
    private final C2SModuleCompletionHandler completionHandler;
    private final Object param;

    C2SModuleSnsHubClosure34(C2SModuleSnsHub hub, C2SModuleCompletionHandler completionHandler, Object param) {
        this.hub = hub;
        this.completionHandler = completionHandler;
        this.param = param;
    }

    public void run() {
        // Wait a moment before starting authentication on the UI thread
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        C2SModule.weakActivity.get().runOnUiThread(new C2SModuleSnsHub$34$1(this, this.completionHandler, this.param));
    }
}
