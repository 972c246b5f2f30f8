/*
 * Empty callback for the libPeppermint.logout call that C2SModuleSnsHubClosure37 makes on errno
 * 103; the logout result is ignored.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHub$37$2 implements PeppermintCallback {
    final C2SModuleSnsHubClosure37 outer;

    C2SModuleSnsHub$37$2(C2SModuleSnsHubClosure37 outer) {
        this.outer = outer;
    }

    public void run(JSONObject params) {
    }
}
