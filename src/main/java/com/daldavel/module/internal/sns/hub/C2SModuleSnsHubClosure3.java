/*
 * Reports completion of SNS initialization to the captured init handler, passing it a
 * C2SModuleError built with the no-argument constructor.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleSns;

class C2SModuleSnsHubClosure3 implements Runnable {
   final C2SModuleSnsHub outer;
   private final C2SModuleSns.C2SModuleSnsInitCompletionHandler completionHandler;

   C2SModuleSnsHubClosure3(C2SModuleSnsHub hub, C2SModuleSns.C2SModuleSnsInitCompletionHandler completionHandler) {
      this.outer = hub;
      this.completionHandler = completionHandler;
   }

   @Override
   public void run() {
      C2SModuleError error = new C2SModuleError();
      C2SModuleSns.C2SModuleSnsInitCompletionHandler handler = this.completionHandler;
      handler.onComplete(error);
   }
}
