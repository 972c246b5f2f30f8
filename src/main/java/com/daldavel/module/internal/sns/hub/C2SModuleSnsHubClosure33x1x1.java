/*
 * Adapts a Peppermint reply by forwarding the JSON result and an untyped captured parameter to
 * FnHubCallbackWithJSON on the hub.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure33x1x1 implements PeppermintCallback {
   final C2SModuleSnsHub$33$1 outer;
   private final Object param;

   C2SModuleSnsHubClosure33x1x1(C2SModuleSnsHub$33$1 owner, Object param) {
      this.outer = owner;
      this.param = param;
   }

   @Override
   public void run(JSONObject result) {
      // The hub is reached through the enclosing C2SModuleSnsHub$33$1 object, via its outer.hub
      // chain.
      C2SModuleSnsHub hub = this.outer.outer.hub;
      Object callbackParam = this.param;
      hub.FnHubCallbackWithJSON(result, callbackParam);
   }
}
