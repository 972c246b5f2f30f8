package com.daldavel.module.internal.sns.hub;

import android.app.Activity;

import com.daldavel.module.C2SModuleNetwork.ResponseLoginData;

class C2SModuleSnsHubClosure39x2 implements Runnable {
    final C2SModuleSnsHub$39 outer;
    private final ResponseLoginData responseLogin;

    C2SModuleSnsHubClosure39x2(C2SModuleSnsHub$39 outer, ResponseLoginData responseLoginData) {
        this.outer = outer;
        this.responseLogin = responseLoginData;
    }

    public void run() {
        new C2SModuleSnsHubDialog((Activity) C2SModuleSnsHub.weakActivity.get(), this.responseLogin).show();
    }
}
