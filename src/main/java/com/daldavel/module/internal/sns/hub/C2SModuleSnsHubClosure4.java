/*
 * Sends the login-center prelogin request and reports the outcome to an init completion handler,
 * always from a runnable posted to the UI thread. On errno 0 it updates the shared social state.
 * isAuthorized is true only when vid, platform and uid are all non-empty, and the flag is
 * persisted. autoLoginType is then picked from stored values. A null reply or any other errno
 * yields a FailOperation error, while success passes an error object built with no arguments.
 */
package com.daldavel.module.internal.sns.hub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork$ResponsePreloginData;
import com.daldavel.module.C2SModuleSns;

import org.json.JSONObject;

class C2SModuleSnsHubClosure4 implements Runnable {
    final C2SModuleSnsHub hub;
    private final C2SModuleSns.C2SModuleSnsInitCompletionHandler completionHandler;
    private final JSONObject sendData;

    C2SModuleSnsHubClosure4(C2SModuleSnsHub hub, JSONObject sendData, C2SModuleSns.C2SModuleSnsInitCompletionHandler completionHandler) {
        this.hub = hub;
        this.sendData = sendData;
        this.completionHandler = completionHandler;
    }

    public void run() {
        C2SModuleNetwork$ResponsePreloginData responsePrelogin = (C2SModuleNetwork$ResponsePreloginData) C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_preLogin, this.sendData);
        if (responsePrelogin == null) {
            C2SModuleSnsHub.weakActivity.get().runOnUiThread(new Runnable() {
                public void run() {
                    C2SModuleError error = new C2SModuleError("logincenter prelogin error(response nothing)", C2SModuleError.Code.FailOperation);
                    C2SModuleSnsHubClosure4.this.completionHandler.onComplete(error);
                }
            });
            return;
        }
        boolean authorized;
        switch (responsePrelogin.errno) {
            case 0:
                String vid = responsePrelogin.vid;
                String platform = responsePrelogin.platform;
                String uid = responsePrelogin.uid;
                // Example: vid "v1", platform "" and uid "u1" give authorized = false, because one
                // empty field is enough.
                if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(platform) || TextUtils.isEmpty(uid)) {
                    authorized = false;
                } else {
                    authorized = true;
                }
                C2SModuleSnsHub.social.isAuthorized = authorized;
                SharedPreferences pref = C2SModuleSnsHub.weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
                String guestVid = pref.getString("adjsdaflkefjlsdf", null);
                String platformSession = pref.getString("awdaskjfllasjfafs", null);
                SharedPreferences.Editor editor = pref.edit();
                // The flag is saved with commit(), which writes synchronously, before
                // autoLoginType is chosen and the handler is posted.
                editor.putBoolean("akfiekslfkeifjalgr", C2SModuleSnsHub.social.isAuthorized);
                editor.commit();
                // A stored guest vid takes priority over a stored platform session. Only when both
                // are empty does the authorized flag decide between "authorized" and the empty
                // string. Example: with both stored values present the type is "guest".
                if (!TextUtils.isEmpty(guestVid)) {
                    C2SModuleSnsHub.social.autoLoginType = "guest";
                } else if (!TextUtils.isEmpty(platformSession)) {
                    C2SModuleSnsHub.social.autoLoginType = "platform";
                } else {
                    C2SModuleSnsHub.social.autoLoginType = C2SModuleSnsHub.social.isAuthorized ? "authorized" : "";
                }
                C2SModuleSnsHub.weakActivity.get().runOnUiThread(new Runnable() {
                    public void run() {
                        // The handler gets an error object on every path. On success it is one
                        // constructed with no message or code.
                        C2SModuleSnsHubClosure4.this.completionHandler.onComplete(new C2SModuleError());
                    }
                });
                return;
            default:
                // The error is built on the calling thread and captured as final so that the
                // posted runnable can pass it on.
                final C2SModuleError error = new C2SModuleError("logincenter prelogin error(" + responsePrelogin.errno + ")", C2SModuleError.Code.FailOperation);
                C2SModuleSnsHub.weakActivity.get().runOnUiThread(new Runnable() {
                    public void run() {
                        C2SModuleSnsHubClosure4.this.completionHandler.onComplete(error);
                    }
                });
                return;
        }
    }
}
