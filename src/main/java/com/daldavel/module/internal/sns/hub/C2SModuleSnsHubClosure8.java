/*
 * Sends the guest login request and turns the login-center answer into a completion callback whose
 * output always has type "guest". Because processNetworkTask returns the response directly, run
 * waits for the answer. A successful answer stores the session token on the hub and saves the vid
 * and token to the activity's private preferences before reporting them. Every path that calls the
 * completion handler here clears the hub's progressLogin flag first. The two block-action branches
 * instead hand the response to closures posted to the UI thread and return without clearing the
 * flag.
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
import com.daldavel.module.C2SModuleNetwork$ResponseGuestloginData;

import org.json.JSONObject;

class C2SModuleSnsHubClosure8 implements Runnable {
    final C2SModuleSnsHub snsHub;
    private final C2SModuleCompletionHandler completionHandler;
    private final JSONObject sendData;

    C2SModuleSnsHubClosure8(C2SModuleSnsHub argClass, JSONObject argJSONObject, C2SModuleCompletionHandler argCompletionHandler) {
        this.snsHub = argClass;
        this.sendData = argJSONObject;
        this.completionHandler = argCompletionHandler;
    }

    public void run() {
        // The activity comes from the hub's weak reference, and the result is cast to the
        // guest-login response type.
        C2SModuleNetwork$ResponseGuestloginData response = (C2SModuleNetwork$ResponseGuestloginData) C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_GuestLogin, this.sendData);
        // A null response is reported as FailOperation, and the output holds only the type.
        if (response == null) {
            this.snsHub.progressLogin = false;
            C2SModuleArgument outputArg = new C2SModuleArgument();
            outputArg.put("type", "guest");
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, outputArg, new C2SModuleError("logincenter error(guestlogin response nothing)", C2SModuleError.Code.FailOperation));
            return;
        }
        SharedPreferences preferences = C2SModuleSnsHub.weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
        switch (response.errno) {
            // Errno 0 is success. Two other entries are removed and the vid and token are saved in
            // one synchronous commit, before the callback runs.
            case 0:
                this.snsHub.sessionToken = response.sessionkey;
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("awdaskfjdsalkkl");
                editor.remove("awdaskjfllasjfafs");
                editor.putString("adjlkefjlsdf", response.vid);
                editor.putString("adjsdaflkefjlsdf", this.snsHub.sessionToken);
                editor.commit();
                // The UI-thread step is only posted, not awaited, so the completion callback below
                // may run before it.
                C2SModuleSnsHub.weakActivity.get().runOnUiThread(new C2SModuleSnsHubClosure8x1(this));
                this.snsHub.progressLogin = false;
                C2SModuleArgument outputArg = new C2SModuleArgument();
                outputArg.put("type", "guest");
                outputArg.put("vid", response.vid);
                outputArg.put("sessionToken", this.snsHub.sessionToken);
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, outputArg, null);
                return;
            // Errno 10 removes the stored session-token entry, the same key written on success,
            // then fails like the default case.
            case 10:
                SharedPreferences.Editor e = preferences.edit();
                e.remove("adjsdaflkefjlsdf");
                e.commit();
                this.snsHub.progressLogin = false;
                C2SModuleArgument out = new C2SModuleArgument();
                out.put("type", "guest");
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, out, new C2SModuleError("logincenter error(guestlogin " + response.error + ")", C2SModuleError.Code.FailOperation));
                return;
            case 2000:
                // For errno 2000, block_action 1 or 2 hands off to a UI-thread closure, and only
                // the second closure also receives the completion handler.
                if (response.block_action == 1) {
                    C2SModuleSnsHub.weakActivity.get().runOnUiThread(new C2SModuleSnsHubClosure8x2(this, response));
                    return;
                } else if (response.block_action == 2) {
                    C2SModuleSnsHub.weakActivity.get().runOnUiThread(new C2SModuleSnsHubClosure8x3(this, response, this.completionHandler));
                    return;
                }
                // another block action ends the login as any other answer does
            default:
                // Every other errno ends in FailOperation, with the response's error text in the
                // message.
                this.snsHub.progressLogin = false;
                C2SModuleArgument output = new C2SModuleArgument();
                output.put("type", "guest");
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, output, new C2SModuleError("logincenter error(guestlogin " + response.error + ")", C2SModuleError.Code.FailOperation));
                return;
        }
    }
}
