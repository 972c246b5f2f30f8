/*
 * Runs the login-center logout request and reports through the completion handler list, always
 * passing logoutArg back to the caller. Errno 0 and errno 10 both finish with no error, and 10
 * also sets isDuplicateLogin to true in the argument. A null reply or any other errno gives a
 * FailOperation error. No hub fields are read or changed beyond the static activity reference.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork$ResponseLogoutData;

import org.json.JSONObject;

class C2SModuleSnsHubClosure40 implements Runnable {
    final C2SModuleSnsHub hub;
    private final C2SModuleCompletionHandler completionHandler;
    private final C2SModuleArgument logoutArg;
    private final JSONObject sendData;

    C2SModuleSnsHubClosure40(C2SModuleSnsHub hub, JSONObject sendData, C2SModuleCompletionHandler completionHandler, C2SModuleArgument logoutArg) {
        this.hub = hub;
        this.sendData = sendData;
        this.completionHandler = completionHandler;
        this.logoutArg = logoutArg;
    }

    public void run() {
        C2SModuleNetwork$ResponseLogoutData responseLogout = (C2SModuleNetwork$ResponseLogoutData) C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_Logout, this.sendData);
        if (responseLogout == null) {
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.logoutArg, new C2SModuleError("logincenter logout error(response nothing)", C2SModuleError.Code.FailOperation));
            return;
        }
        switch (responseLogout.errno) {
            case 0:
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.logoutArg, null);
                return;
            case 10:
                // putData changes the argument object the caller supplied, so the flag is visible
                // to anyone holding that logoutArg.
                this.logoutArg.putData("isDuplicateLogin", true);
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.logoutArg, null);
                return;
            default:
                // This message carries the reply's error field rather than errno, unlike the other
                // login-center error messages.
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.logoutArg, new C2SModuleError("logincenter logout error(response " + responseLogout.error + ")", C2SModuleError.Code.FailOperation));
                return;
        }
    }
}
