/*
 * Receives the active-user result during social initialization and either moves on to the next
 * initialization step or ends it with a failure.
 */
package com.daldavel.module;

import android.util.Log;

import com.daldavel.module.activeuser.ActiveUserNotifier;

class C2SModuleSocial$FnActiveUserCB implements ActiveUserNotifier {
    final C2SModuleSocial owner;

    C2SModuleSocial$FnActiveUserCB(C2SModuleSocial owner) {
        this.owner = owner;
    }

    @Override
    public void onActiveUserResult(int result) {
        Log.e("ActiveUserNotifier", "onActiveUserResult");
        // A result of 0 calls owner.InitNext(). Any other value resets the shared social
        // initStatus to None. It then pops the pending SocialInitialize handler with an
        // ACTIVE_USER_GETDID_FAIL FailOperation error.
        switch (result) {
            case 0:
                this.owner.InitNext();
                return;
            default:
                C2SModuleSocial.social.initStatus = C2SModuleSocial$C2SModuleSocialInitStatus.None;
                C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, new C2SModuleError("ACTIVE_USER_GETDID_FAIL", C2SModuleError$Code.FailOperation));
                return;
        }
    }
}
