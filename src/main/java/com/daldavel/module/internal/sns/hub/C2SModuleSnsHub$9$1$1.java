/*
 * Callback given to the logout call made when the web view returns no selection; its run method
 * ignores the response.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHub$9$1$1 implements PeppermintCallback {
    final C2SModuleSnsHub$9$1 parent;

    C2SModuleSnsHub$9$1$1(C2SModuleSnsHub$9$1 argParent) {
        this.parent = argParent;
    }

    public void run(JSONObject data) {
    }
}
