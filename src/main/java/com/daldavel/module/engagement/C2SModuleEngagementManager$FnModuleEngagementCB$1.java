/*
 * Completion handler for one engagement: it keeps the API path and parsed parameters of the
 * request, and when processing finishes it hands them to the manager's endEngagementProcess.
 */
package com.daldavel.module.engagement;

import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;

class C2SModuleEngagementManager$FnModuleEngagementCB$1 implements C2SModuleCompletionHandler {
   final C2SModuleEngagementManager$FnModuleEngagementCB callback;
   private final String api;
   private final C2SModuleArgument paramDic;

   C2SModuleEngagementManager$FnModuleEngagementCB$1(C2SModuleEngagementManager$FnModuleEngagementCB callback, String api, C2SModuleArgument paramDic) {
      this.callback = callback;
      this.api = api;
      this.paramDic = paramDic;
   }

   /**
    * Passes on the processor's result and error as received, together with the path and parameters
    * captured at dispatch.
    */
   public void onComplete(C2SModuleArgument result, C2SModuleError error) {
      this.callback.manager.endEngagementProcess(this.api, this.paramDic, result, error);
   }
}
