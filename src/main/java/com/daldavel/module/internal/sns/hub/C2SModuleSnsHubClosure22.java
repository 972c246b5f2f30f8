/*
 * Adapts a Peppermint reply to the hub: the JSON result and the captured completion handler are
 * forwarded unchanged to FnHubFacebookCallback.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure22 implements PeppermintCallback {
   final C2SModuleSnsHub outer;
   private final C2SModuleCompletionHandler completionHandler;

   C2SModuleSnsHubClosure22(C2SModuleSnsHub hub, C2SModuleCompletionHandler completionHandler) {
      this.outer = hub;
      this.completionHandler = completionHandler;
   }

   @Override
   public void run(JSONObject result) {
      C2SModuleSnsHub hub = this.outer;
      C2SModuleCompletionHandler handler = this.completionHandler;
      hub.FnHubFacebookCallback(result, handler);
   }
}
