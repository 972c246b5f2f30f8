/*
 * Sleeps one second on whatever thread runs it, then posts C2SModuleSnsHub$33$1 to the activity's
 * UI thread with uid, the completion handler and param. If the sleep is interrupted, the stack
 * trace is printed and the bind is still posted.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleCompletionHandler;

class C2SModuleSnsHubClosure33 implements Runnable {
    final C2SModuleSnsHub hub;
    private final C2SModuleCompletionHandler completionHandler;
    private final Object param;
    private final String uid;

    C2SModuleSnsHubClosure33(C2SModuleSnsHub hub, String uid, C2SModuleCompletionHandler completionHandler, Object param) {
        this.hub = hub;
        this.uid = uid;
        this.completionHandler = completionHandler;
        this.param = param;
    }

    public void run() {
        // Wait a moment before binding the guest account on the UI thread
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        C2SModule.weakActivity.get().runOnUiThread(new C2SModuleSnsHub$33$1(this, this.uid, this.completionHandler, this.param));
    }
}
