/*
 * Runs the login-center update request and settles the pending login from the reply. If there is
 * no reply, or the errno is not handled below, the hub's progressLogin flag is cleared and a
 * FailOperation error goes to the completion handler list. On errno 0 the closure adopts the
 * returned vid and session key, remaps the hub's vid/uid tables from the last guest vid to the new
 * vid, rewrites stored preferences, posts a UI-thread follow-up and reports the new identity. On
 * errno 2000 the reply is converted to login data, and its block_action selects one of the block
 * paths below.
 */
package com.daldavel.module.internal.sns.hub;

import android.app.Activity;
import android.content.SharedPreferences;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork$ResponseLoginData;
import com.daldavel.module.C2SModuleNetwork$ResponseUpdateData;
import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class C2SModuleSnsHubClosure39 implements Runnable {
    final C2SModuleSnsHub hub;
    private final C2SModuleCompletionHandler completionHandler;
    private final String lastGuestVid;
    private final String lastHubUid;
    private final JSONObject sendData;

    C2SModuleSnsHubClosure39(C2SModuleSnsHub hub, JSONObject sendData, C2SModuleCompletionHandler completionHandler, String lastGuestVid, String lastHubUid) {
        this.hub = hub;
        this.sendData = sendData;
        this.completionHandler = completionHandler;
        this.lastGuestVid = lastGuestVid;
        this.lastHubUid = lastHubUid;
    }

    public void run() {
        C2SModuleNetwork$ResponseUpdateData responseUpdate = (C2SModuleNetwork$ResponseUpdateData) C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_Update, this.sendData);
        if (responseUpdate == null) {
            this.hub.progressLogin = false;
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, new C2SModuleError("logincenter UpdateUser error(response nothing)", C2SModuleError.Code.FailOperation));
            return;
        }
        SharedPreferences pref = C2SModuleSnsHub.weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit;
        switch (responseUpdate.errno) {
            case 0:
                String uid = responseUpdate.vid;
                this.hub.sessionToken = responseUpdate.sessionkey;
                // Both tables change under the lock on vid2uid, so any code holding that lock sees
                // them change together. Example: guest vid "g1", hub uid "u1", new vid "v9" leaves
                // vid2uid without g1 and with v9→u1, and uid2vid with u1→v9.
                synchronized (this.hub.vid2uid) {
                    // The removal comes before the put, so if the server returns the same vid as
                    // the guest one, the entry is re-added with the hub uid.
                    this.hub.vid2uid.remove(this.lastGuestVid);
                    this.hub.vid2uid.put(uid, this.lastHubUid);
                    this.hub.uid2vid.put(this.lastHubUid, uid);
                }
                // commit() writes synchronously, so the new vid and session token are stored
                // before the completion handler below is called.
                edit = pref.edit();
                edit.remove("adjlkefjlsdf");
                edit.remove("adjsdaflkefjlsdf");
                edit.putString("awdaskfjdsalkkl", uid);
                edit.putString("awdaskjfllasjfafs", this.hub.sessionToken);
                edit.commit();
                // The flag is cleared before the UI follow-up is posted and the caller is told, so
                // a new login can start from inside the handler.
                this.hub.progressLogin = false;
                C2SModuleSnsHub.weakActivity.get().runOnUiThread(new C2SModuleSnsHubClosure39x1(this));
                C2SModuleArgument arg = new C2SModuleArgument();
                arg.put("vid", uid);
                arg.put("uid", this.lastHubUid);
                arg.put("sessionToken", this.hub.sessionToken);
                // This key is only read here, never written, so uidSession is null when nothing
                // was stored under it.
                arg.put("uidSession", pref.getString("awdaskjflsdfjkjvcc", null));
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, arg, null);
                return;
            case 2000:
                final C2SModuleNetwork$ResponseLoginData responseLogin = this.hub.convertResponseUpdateDataToResponseLoginData(responseUpdate);
                // Block action 1 hands off to a UI-thread closure. This path neither clears
                // progressLogin nor calls the completion handler itself.
                if (responseLogin.block_action == 1) {
                    C2SModuleSnsHub.weakActivity.get().runOnUiThread(new C2SModuleSnsHubClosure39x2(this, responseLogin));
                    return;
                } else if (responseLogin.block_action == 2) {
                    // The four removed keys include the two written on the success path, so no
                    // stored session survives a block action of 2.
                    edit = pref.edit();
                    edit.remove("awdaskjflsdfjkjvcc");
                    edit.remove("awdaskjjksasfsiojlf");
                    edit.remove("awdaskjfllasjfafs");
                    edit.remove("awdaskfjdsalkkl");
                    edit.commit();
                    this.hub.libPeppermint.logout(new PeppermintCallback() {
                        public void run(JSONObject jObj) {
                            // the logout result is not used
                        }
                    });
                    // The failure is reported only when the dialog's finish listener fires, so
                    // progressLogin stays true and the caller waits until the dialog is closed.
                    C2SModuleSnsHub.weakActivity.get().runOnUiThread(new Runnable() {
                        public void run() {
                            C2SModuleSnsHubDialog dialog = new C2SModuleSnsHubDialog(C2SModuleSnsHub.weakActivity.get(), responseLogin);
                            dialog.setOnFinishListener(new C2SModuleSnsHubDialog.OnFinishListener() {
                                public void onFinish() {
                                    C2SModuleSnsHubClosure39.this.hub.progressLogin = false;
                                    C2SModule.C2SModuleCompletionHandlerList.Run(C2SModuleSnsHubClosure39.this.completionHandler, null, new C2SModuleError("logincenter TryAuthLogin error(auth " + responseLogin.errno + ")", C2SModuleError.Code.FailOperation));
                                }
                            });
                            dialog.show();
                        }
                    });
                    return;
                }
                // another block action ends the login as any other answer does
            default:
                this.hub.progressLogin = false;
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, new C2SModuleError("logincenter UpdateUser error(auth " + responseUpdate.errno + ")", C2SModuleError.Code.FailOperation));
                return;
        }
    }
}
