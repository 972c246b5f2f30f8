/*
 * Receives the result of the account-selection web view and finishes the user update through the
 * hub's UpdateUser. A null or empty selection clears two stored preference entries, starts a
 * logout and reports an InvalidArg error. Otherwise the selection is stored under "select" in the
 * argument and UpdateUser runs with no error.
 */
package com.daldavel.module.internal.sns.hub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.IPostWebView;

class C2SModuleSnsHub$9$1 implements IPostWebView {
    final C2SModuleSnsHubClosure9 parent;
    private final C2SModuleArgument arg;
    private final C2SModuleCompletionHandler completionHandler;

    C2SModuleSnsHub$9$1(C2SModuleSnsHubClosure9 argParent, C2SModuleArgument argC2SModuleArgument, C2SModuleCompletionHandler argC2SModuleCompletionHandler) {
        this.parent = argParent;
        this.arg = argC2SModuleArgument;
        this.completionHandler = argC2SModuleCompletionHandler;
    }

    public void onWebViewFinish(String select) {
        if (TextUtils.isEmpty(select)) {
            SharedPreferences.Editor editor = C2SModuleSnsHub.weakActivity.get().getPreferences(Activity.MODE_PRIVATE).edit();
            editor.remove("awdaskjjksasfsiojlf");
            editor.remove("awdaskjflsdfjkjvcc");
            // commit writes synchronously, so both entries are gone before the logout starts and
            // the error is reported.
            editor.commit();
            // The logout callback does nothing, so the error below is reported without waiting for
            // the logout to finish.
            this.parent.snsHub.libPeppermint.logout(new C2SModuleSnsHub$9$1$1(this));
            C2SModuleError error = new C2SModuleError("webView select error(select : " + select + ")", C2SModuleError.Code.InvalidArg);
            this.parent.snsHub.UpdateUser(this.arg, error, this.completionHandler);
            return;
        }
        this.arg.put("select", select);
        this.parent.snsHub.UpdateUser(this.arg, null, this.completionHandler);
    }
}
