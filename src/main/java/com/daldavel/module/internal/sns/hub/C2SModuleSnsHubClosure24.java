/*
 * Adapts a Peppermint reply for an image upload, forwarding the JSON result together with the
 * captured upload parameter to the hub's FnHubCallbackWithJSON.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure24 implements PeppermintCallback {
   final C2SModuleSnsHub outer;
   private final C2SModuleSnsHub$C2SModuleSnsImageUploadParameter param;

   C2SModuleSnsHubClosure24(C2SModuleSnsHub hub, C2SModuleSnsHub$C2SModuleSnsImageUploadParameter param) {
      this.outer = hub;
      this.param = param;
   }

   @Override
   public void run(JSONObject result) {
      C2SModuleSnsHub hub = this.outer;
      C2SModuleSnsHub$C2SModuleSnsImageUploadParameter uploadParam = this.param;
      hub.FnHubCallbackWithJSON(result, uploadParam);
   }
}
