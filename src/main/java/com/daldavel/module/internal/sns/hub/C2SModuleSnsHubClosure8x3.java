/*
 * A Runnable that shows a hub dialog for a guest-login reply and holds back the failure report
 * until that dialog finishes.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleNetwork$ResponseGuestloginData;

class C2SModuleSnsHubClosure8x3 implements Runnable {
    final C2SModuleSnsHubClosure8 outer;
    private final C2SModuleCompletionHandler completionHandler;
    private final C2SModuleNetwork$ResponseGuestloginData responseGuestLogin;

    C2SModuleSnsHubClosure8x3(C2SModuleSnsHubClosure8 outer, C2SModuleNetwork$ResponseGuestloginData responseGuestLogin, C2SModuleCompletionHandler completionHandler) {
        this.outer = outer;
        this.responseGuestLogin = responseGuestLogin;
        this.completionHandler = completionHandler;
    }

    public void run() {
        C2SModuleSnsHubDialog dialog = new C2SModuleSnsHubDialog(C2SModuleSnsHub.weakActivity.get(), this.responseGuestLogin);
        // The listener clears snsHub.progressLogin and reports a FailOperation error, with type
        // "guest", through the completion handler list. The message carries the reply's error
        // field.
        dialog.setOnFinishListener(new C2SModuleSnsHubDialog.OnFinishListener() {
            public void onFinish() {
                // The flag is cleared only here, so a second login stays blocked for as long as
                // the dialog is open.
                C2SModuleSnsHubClosure8x3.this.outer.snsHub.progressLogin = false;
                C2SModuleArgument arg = new C2SModuleArgument();
                arg.put("type", "guest");
                C2SModule.C2SModuleCompletionHandlerList.Run(C2SModuleSnsHubClosure8x3.this.completionHandler, arg, new C2SModuleError("logincenter error(guestlogin " + C2SModuleSnsHubClosure8x3.this.responseGuestLogin.error + ")", C2SModuleError.Code.FailOperation));
            }
        });
        dialog.show();
    }
}
