/*
 * When run, it creates a C2SModuleSnsHubDialog for the captured login response on the activity
 * held by weakActivity and shows it; no finish listener is attached.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleNetwork$ResponseLoginData;

class C2SModuleSnsHubClosure39x2 implements Runnable {
    final C2SModuleSnsHubClosure39 outer;
    private final C2SModuleNetwork$ResponseLoginData responseLogin;

    C2SModuleSnsHubClosure39x2(C2SModuleSnsHubClosure39 outer, C2SModuleNetwork$ResponseLoginData responseLoginData) {
        this.outer = outer;
        this.responseLogin = responseLoginData;
    }

    public void run() {
        new C2SModuleSnsHubDialog(C2SModuleSnsHub.weakActivity.get(), this.responseLogin).show();
    }
}
