/*
 * Runs a login-center lookup that turns a list of vids into uids, records the mapping in both
 * directions on the hub, then asks the Peppermint library for those users' data. Each failure step
 * reports through C2SModuleCompletionHandlerList.Run with the caller's argument and an error code,
 * then returns. Two or more uids lead to one batch "users" request, and a single uid leads to a
 * "user/<uid>" request. When a request is accepted, the result reaches the caller later through
 * C2SModuleSnsHub$12$1 or C2SModuleSnsHub$12$2.
 */
package com.daldavel.module.internal.sns.hub;

import android.text.TextUtils;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork$ResponseGetuidData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class C2SModuleSnsHub$12
implements Runnable {
    private final C2SModuleCompletionHandler completionHandler;
    private final C2SModuleArgument userArg;
    /**
     * Vids in the same order as the uids the server returns, so index i of each list forms one
     * pair.
     */
    private final JSONArray vidList;
    private final JSONObject sendData;
    final C2SModuleSnsHub hub;

    C2SModuleSnsHub$12(C2SModuleSnsHub hub, JSONObject sendData, C2SModuleCompletionHandler completionHandler, C2SModuleArgument userArg, JSONArray vidList) {
        this.hub = hub;
        this.sendData = sendData;
        this.completionHandler = completionHandler;
        this.userArg = userArg;
        this.vidList = vidList;
    }

    // Resolves the uids for the vid list, caches the uid/vid mapping and then requests the user data.
    @Override
    public void run() {
        // The response is returned directly, so run waits here for the network call.
        C2SModuleNetwork$ResponseGetuidData responseGetuidData = (C2SModuleNetwork$ResponseGetuidData)C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_GetUid, this.sendData);
        if (responseGetuidData == null) {
            // This is the only path that clears the hub's progressLogin flag, and the other error
            // paths leave it as it was.
            this.hub.progressLogin = false;
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.userArg, new C2SModuleError("logincenter user error(response nothing)", C2SModuleError.Code.FailOperation));
            return;
        }
        // Only errno 0 falls through to the mapping step. Any other value is reported as Unknown
        // with the number in the message, so errno 7 gives "logincenter user error(7)".
        switch (responseGetuidData.errno) {
            default: {
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.userArg, new C2SModuleError(new StringBuilder("logincenter user error(").append(responseGetuidData.errno).append(")").toString(), C2SModuleError.Code.Unknown));
                return;
            }
            case 0: 
        }
        JSONArray uidList = responseGetuidData.uid_list;
        // Uids and vids are paired by index, so lists of different lengths (3 vids, 2 uids) are
        // rejected before either map changes.
        if (this.vidList.length() != uidList.length()) {
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.userArg, new C2SModuleError("logincenter user error(unknown error)", C2SModuleError.Code.Unknown));
            return;
        }
        // Both maps are filled while holding the vid2uid lock, so code that locks the same object
        // sees the two directions updated together.
        synchronized (this.hub.vid2uid) {
            for (int i = 0; i < uidList.length(); ++i) {
                // An entry with no value is stored as "0", and a repeated uid or vid overwrites
                // its earlier pairing.
                String uid = uidList.optString(i, "0");
                String vid = this.vidList.optString(i, "0");
                this.hub.uid2vid.put(uid, vid);
                this.hub.vid2uid.put(vid, uid);
            }
        }
        // An empty list also falls through to the single-user path below.
        if (uidList.length() > 1) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("uid_list", uidList);
            }
            catch (JSONException jSONException) {
                jSONException.printStackTrace();
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.userArg, new C2SModuleError("logincenter user error(JSONException)", C2SModuleError.Code.FailConvertToJsonFormat));
                return;
            }
            // A negative result is reported here, so -1 gives "user asyncRequest error(-1)".
            int result = this.hub.libPeppermint.asyncRequest("users", jSONObject, new C2SModuleSnsHub$12$1(this, this.completionHandler));
            if (result < 0) {
                C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.userArg, new C2SModuleError(new StringBuilder("user asyncRequest error(").append(result).append(")").toString(), C2SModuleError.Code.FailOperation));
            }
            return;
        }
        // With an empty uid list, optString(0) yields an empty string, so that case ends as "not
        // exist uid".
        String uid = uidList.optString(0);
        if (TextUtils.isEmpty(uid)) {
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.userArg, new C2SModuleError("logincenter user error(not exist uid)", C2SModuleError.Code.Fail));
            return;
        }
        // For uid "42" this builds the path "user/42", and the request is sent with no body.
        String path = new StringBuilder("user/").append(uid).toString();
        int result = this.hub.libPeppermint.asyncRequest(path, null, new C2SModuleSnsHub$12$2(this, this.completionHandler));
        if (result < 0) {
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.userArg, new C2SModuleError(new StringBuilder("user asyncRequest error(").append(result).append(")").toString(), C2SModuleError.Code.FailOperation));
            return;
        }
    }
}
