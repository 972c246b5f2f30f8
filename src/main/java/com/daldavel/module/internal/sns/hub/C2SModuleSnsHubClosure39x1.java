/*
 * When run, it builds an argument holding the hub's current sessionToken, read through
 * C2SModuleSnsHubClosure39, and reports it to the delegate as an SnsSession result with no error.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;

class C2SModuleSnsHubClosure39x1 implements Runnable {
    final C2SModuleSnsHubClosure39 outer;

    C2SModuleSnsHubClosure39x1(C2SModuleSnsHubClosure39 outer) {
        this.outer = outer;
    }

    public void run() {
        C2SModuleArgument sessionArg = new C2SModuleArgument();
        sessionArg.put("sessionToken", this.outer.hub.sessionToken);
        C2SModuleSnsHub.delegate.C2SModuleResult(C2SModuleApi.SnsSession, sessionArg, null);
    }
}
