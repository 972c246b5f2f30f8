/*
 * Listener for the user-agreement result. It only logs that the callback fired, ignores the result
 * code and leaves initialization state unchanged.
 */
package com.daldavel.module;

import android.util.Log;

import com.daldavel.module.activeuser.useragree.UserAgreeNotifier;

class C2SModuleSocial$FnUserAgreeCB implements UserAgreeNotifier {
    final C2SModuleSocial owner;

    C2SModuleSocial$FnUserAgreeCB(C2SModuleSocial owner) {
        this.owner = owner;
    }

    @Override
    public void onUserAgreeResult(int result) {
        Log.e("UserAgreeNotifier", "onUserAgreeResult");
    }
}
