/*
 * Adapts a Peppermint reply by forwarding the JSON result and an untyped captured parameter to the
 * hub's FnHubCallbackWithJSON.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure31 implements PeppermintCallback {
   final C2SModuleSnsHub outer;
   private final Object param;

   C2SModuleSnsHubClosure31(C2SModuleSnsHub hub, Object param) {
      this.outer = hub;
      this.param = param;
   }

   @Override
   public void run(JSONObject result) {
      C2SModuleSnsHub hub = this.outer;
      Object callbackParam = this.param;
      hub.FnHubCallbackWithJSON(result, callbackParam);
   }
}
