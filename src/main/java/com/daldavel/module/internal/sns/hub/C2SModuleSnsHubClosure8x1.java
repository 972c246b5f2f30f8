/*
 * A Runnable that reads the hub's sessionToken when it runs, not when it is built. It reports that
 * token to the hub's static delegate as an SnsSession result with no error.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;

class C2SModuleSnsHubClosure8x1 implements Runnable {
    final C2SModuleSnsHubClosure8 outer;

    C2SModuleSnsHubClosure8x1(C2SModuleSnsHubClosure8 outer) {
        this.outer = outer;
    }

    public void run() {
        C2SModuleArgument arg = new C2SModuleArgument();
        arg.put("sessionToken", this.outer.snsHub.sessionToken);
        C2SModuleSnsHub.delegate.C2SModuleResult(C2SModuleApi.SnsSession, arg, null);
    }
}
