package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;

class C2SModuleSnsHubClosure8x1 implements Runnable {
    final C2SModuleSnsHub$8 outer;

    C2SModuleSnsHubClosure8x1(C2SModuleSnsHub$8 outer) {
        this.outer = outer;
    }

    public void run() {
        C2SModuleArgument arg = new C2SModuleArgument();
        arg.put("sessionToken", this.outer.this$0.sessionToken);
        C2SModuleSnsHub.delegate.C2SModuleResult(C2SModuleApi.SnsSession, arg, null);
    }
}
