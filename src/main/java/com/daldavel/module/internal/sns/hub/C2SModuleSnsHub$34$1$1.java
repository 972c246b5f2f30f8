/*
 * Callback that C2SModuleSnsHub$34$1 hands to libPeppermint.auth; it forwards the JSON result and
 * the param captured there to the hub's FnHubCallbackWithJSON.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHub$34$1$1 implements PeppermintCallback {
    final C2SModuleSnsHub$34$1 outer;
    private final Object param;

    C2SModuleSnsHub$34$1$1(C2SModuleSnsHub$34$1 outer, Object param) {
        this.outer = outer;
        this.param = param;
    }

    public void run(JSONObject params) {
        this.outer.outer.hub.FnHubCallbackWithJSON(params, this.param);
    }
}
