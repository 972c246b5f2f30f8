/*
 * A Runnable that shows a hub dialog built from a guest-login reply in the hub's current activity.
 * It sets no finish listener, so closing the dialog causes no completion call or state change.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleNetwork$ResponseGuestloginData;

class C2SModuleSnsHubClosure8x2 implements Runnable {
    final C2SModuleSnsHubClosure8 outer;
    private final C2SModuleNetwork$ResponseGuestloginData responseGuestLogin;

    C2SModuleSnsHubClosure8x2(C2SModuleSnsHubClosure8 outer, C2SModuleNetwork$ResponseGuestloginData responseGuestLogin) {
        this.outer = outer;
        this.responseGuestLogin = responseGuestLogin;
    }

    public void run() {
        new C2SModuleSnsHubDialog(C2SModuleSnsHub.weakActivity.get(), this.responseGuestLogin).show();
    }
}
