/*
 * Sends the LoginCenter_Login request with sendData and turns the response errno into hub state,
 * stored preferences and a result for the completion handler. On errno 0 with a session key, it
 * swaps lastGuestVid for the new vid in the maps, saves the vid and token, posts an SnsSession
 * notice and returns the login values. Without a key it returns a select result. Errno 10, 103 and
 * 2000 clear stored values to different degrees, 103 may retry through TryHubLogin, and 2000 may
 * show a dialog. The remaining paths clear progressLogin and report a failure.
 */
package com.daldavel.module.internal.sns.hub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldavel.module.C2SModule.C2SModuleCompletionHandlerList;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork$ResponseLoginData;

import org.json.JSONObject;

class C2SModuleSnsHubClosure37 implements Runnable {
    final C2SModuleSnsHub hub;
    private final C2SModuleCompletionHandler completionHandler;
    private final JSONObject sendData;
    /**
     * The uid recorded against the new vid on success and returned as "uid".
     */
    private final String hubUID;
    /**
     * The vid removed from vid2uid on success and reported as currentVid when a selection is
     * needed.
     */
    private final String lastGuestVid;
    /**
     * Used only on errno 103: true starts TryHubLogin again with a null first argument, false
     * reports a failure.
     */
    private final boolean retry;

    C2SModuleSnsHubClosure37(C2SModuleSnsHub hub, JSONObject sendData, C2SModuleCompletionHandler completionHandler, String lastGuestVid, String hubUID, boolean retry) {
        this.hub = hub;
        this.sendData = sendData;
        this.completionHandler = completionHandler;
        this.lastGuestVid = lastGuestVid;
        this.hubUID = hubUID;
        this.retry = retry;
    }

    public void run() {
        C2SModuleNetwork$ResponseLoginData resLogin = (C2SModuleNetwork$ResponseLoginData) C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_Login, this.sendData);
        if (resLogin == null) {
            this.hub.progressLogin = false;
            C2SModuleError err = new C2SModuleError("logincenter TryAuthLogin error(response nothing)", C2SModuleError.Code.FailOperation);
            C2SModuleCompletionHandlerList.Run(this.completionHandler, null, err);
            return;
        }
        // The same activity-private store that C2SModuleSnsHub$33$1 reads its guestBind key from;
        // the 103 and block_action 2 paths remove that key.
        SharedPreferences prefs = C2SModuleSnsHub.weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit;
        C2SModuleError err;
        switch (resLogin.errno) {
            case 0:
                String vid = resLogin.vid;
                // sessionToken is set before the empty check, so the select path also leaves the
                // empty or null key in the hub.
                this.hub.sessionToken = resLogin.sessionkey;
                // No session key: the user has to select an account first
                if (TextUtils.isEmpty(resLogin.sessionkey)) {
                    // selectUrl keeps the response url. The select result carries type, currentVid
                    // and usedVid, and neither the maps nor the preferences change.
                    this.hub.selectUrl = resLogin.url;
                    this.hub.progressLogin = false;
                    C2SModuleArgument arg = new C2SModuleArgument();
                    arg.put("type", "select");
                    arg.put("currentVid", this.lastGuestVid);
                    arg.put("usedVid", vid);
                    C2SModuleCompletionHandlerList.Run(this.completionHandler, arg, null);
                    return;
                }
                // Same lock as in C2SModuleSnsHubClosure35. For example, lastGuestVid "11", vid
                // "22" and hubUID "u" leave vid2uid holding 22 to u and uid2vid holding u to 22.
                synchronized (this.hub.vid2uid) {
                    this.hub.vid2uid.remove(this.lastGuestVid);
                    this.hub.vid2uid.put(vid, this.hubUID);
                    this.hub.uid2vid.put(this.hubUID, vid);
                }
                // Two stored values are dropped and the new vid and token are saved. commit writes
                // them synchronously, before the result is reported.
                prefsEdit = prefs.edit();
                prefsEdit.remove("adjlkefjlsdf");
                prefsEdit.remove("adjsdaflkefjlsdf");
                prefsEdit.putString("awdaskfjdsalkkl", vid);
                prefsEdit.putString("awdaskjfllasjfafs", this.hub.sessionToken);
                prefsEdit.commit();
                this.hub.progressLogin = false;
                // The delegate notice is posted to the UI thread, so it may run before or after
                // the handler call below.
                C2SModuleSnsHub.weakActivity.get().runOnUiThread(new C2SModuleSnsHub$37$1(this));
                C2SModuleArgument arg2 = new C2SModuleArgument();
                arg2.put("vid", vid);
                arg2.put("uid", this.hubUID);
                arg2.put("sessionToken", this.hub.sessionToken);
                // uidSession comes from preferences and is null if that key was never saved.
                arg2.put("uidSession", prefs.getString("awdaskjflsdfjkjvcc", null));
                C2SModuleCompletionHandlerList.Run(this.completionHandler, arg2, null);
                return;
            case 10:
                // Errno 10 removes only the key the session token was saved under; the saved vid
                // stays.
                prefsEdit = prefs.edit();
                prefsEdit.remove("awdaskjfllasjfafs");
                prefsEdit.commit();
                this.hub.progressLogin = false;
                err = new C2SModuleError("logincenter TryAuthLogin error(" + resLogin.errno + ")", C2SModuleError.Code.FailOperation);
                C2SModuleCompletionHandlerList.Run(this.completionHandler, null, err);
                return;
            case 103:
                // Errno 103 clears four stored values, including the saved vid and token, and logs
                // out of libPeppermint with an empty callback before checking retry.
                prefsEdit = prefs.edit();
                prefsEdit.remove("awdaskjflsdfjkjvcc");
                prefsEdit.remove("awdaskjjksasfsiojlf");
                prefsEdit.remove("awdaskjfllasjfafs");
                prefsEdit.remove("awdaskfjdsalkkl");
                prefsEdit.commit();
                this.hub.libPeppermint.logout(new C2SModuleSnsHub$37$2(this));
                if (this.retry) {
                    // The same handler is passed on, and progressLogin stays set for the new
                    // attempt.
                    this.hub.TryHubLogin(null, this.completionHandler);
                    return;
                }
                this.hub.progressLogin = false;
                err = new C2SModuleError("logincenter TryAuthLogin error(" + resLogin.errno + ")", C2SModuleError.Code.FailOperation);
                C2SModuleCompletionHandlerList.Run(this.completionHandler, null, err);
                return;
            case 2000:
                // block_action 1 only shows the dialog on the UI thread; progressLogin and the
                // handler are not touched here.
                if (resLogin.block_action == 1) {
                    C2SModuleSnsHub.weakActivity.get().runOnUiThread(new C2SModuleSnsHub$37$3(this, resLogin));
                    return;
                } else if (resLogin.block_action == 2) {
                    // block_action 2 clears the same four values as errno 103, logs out, and
                    // leaves the failure report to the dialog's finish listener.
                    prefsEdit = prefs.edit();
                    prefsEdit.remove("awdaskjflsdfjkjvcc");
                    prefsEdit.remove("awdaskjjksasfsiojlf");
                    prefsEdit.remove("awdaskjfllasjfafs");
                    prefsEdit.remove("awdaskfjdsalkkl");
                    prefsEdit.commit();
                    this.hub.libPeppermint.logout(new C2SModuleSnsHub$37$4(this));
                    C2SModuleSnsHub.weakActivity.get().runOnUiThread(new C2SModuleSnsHub$37$5(this, resLogin, this.completionHandler));
                    return;
                }
                // another block action ends the login as any other answer does
            default:
                // For example, errno 5 reports "logincenter TryAuthLogin error(auth 5)".
                this.hub.progressLogin = false;
                err = new C2SModuleError("logincenter TryAuthLogin error(auth " + resLogin.errno + ")", C2SModuleError.Code.FailOperation);
                C2SModuleCompletionHandlerList.Run(this.completionHandler, null, err);
                return;
        }
    }
}
