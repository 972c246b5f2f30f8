/*
 * Turns friend uids into vids with the LoginCenter_GetVid network request and gives the completion
 * handler a facebook friends list. The uid/vid pairs from the response are stored in the hub's
 * uid2vid and vid2uid maps under the vid2uid lock. Each friendList entry is then rebuilt as an
 * argument holding vid, uid and appScopedId. Failures report a null result, except a length
 * mismatch, which passes friendsArg along with an Unknown error.
 */
package com.daldavel.module.internal.sns.hub;

import android.text.TextUtils;

import com.daldavel.module.C2SModule.C2SModuleCompletionHandlerList;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork$ResponseGetvidData;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class C2SModuleSnsHubClosure35 implements Runnable {
    final C2SModuleSnsHub hub;
    private final C2SModuleCompletionHandler completionHandler;
    private final C2SModuleArgument friendsArg;
    /**
     * Its elements are cast to C2SModuleArgument and read for uid and app_scoped_id; any other
     * element type throws ClassCastException.
     */
    private final Object[] friendList;
    private final JSONObject sendData;
    /**
     * Paired with vid_list by position: index i here goes with index i of the response.
     */
    private final JSONArray uidList;

    C2SModuleSnsHubClosure35(C2SModuleSnsHub hub, JSONObject sendData, C2SModuleCompletionHandler completionHandler, JSONArray uidList, C2SModuleArgument friendsArg, Object[] friendList) {
        this.hub = hub;
        this.sendData = sendData;
        this.completionHandler = completionHandler;
        this.uidList = uidList;
        this.friendsArg = friendsArg;
        this.friendList = friendList;
    }

    public void run() {
        C2SModuleNetwork$ResponseGetvidData resData = (C2SModuleNetwork$ResponseGetvidData) C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_GetVid, this.sendData);
        // With no response, progressLogin is cleared and the handler gets a null result with an
        // error.
        if (resData == null) {
            this.hub.progressLogin = false;
            C2SModuleError err = new C2SModuleError("logincenter facebook friends error(response nothing)", C2SModuleError.Code.FailOperation);
            C2SModuleCompletionHandlerList.Run(this.completionHandler, null, err);
            return;
        }
        switch (resData.errno) {
            case 0:
                List<C2SModuleArgument> vidFriendList = new LinkedList();
                JSONArray vidList = resData.vid_list;
                // Position-based pairing needs equal lengths. For example, 3 uids and 2 vids end
                // here with friendsArg and an Unknown error.
                if (this.uidList.length() != vidList.length()) {
                    C2SModuleError err = new C2SModuleError("logincenter friends error(unknown error)", C2SModuleError.Code.Unknown);
                    C2SModuleCompletionHandlerList.Run(this.completionHandler, this.friendsArg, err);
                    return;
                }
                // Both maps are written under the vid2uid monitor, the same lock
                // C2SModuleSnsHubClosure37 takes when it updates them.
                synchronized (this.hub.vid2uid) {
                    for (int i = 0; i < this.uidList.length(); i++) {
                        // An index with no value is stored as "0".
                        String uid = this.uidList.optString(i, "0");
                        String vid = vidList.optString(i, "0");
                        // A later pair overwrites an earlier one, so a repeated uid keeps the last
                        // vid it was paired with.
                        this.hub.uid2vid.put(uid, vid);
                        this.hub.vid2uid.put(vid, uid);
                    }
                    int j = 0;
                    while (true) {
                        if (j >= this.friendList.length) {
                            break;
                        }
                        C2SModuleArgument friend = (C2SModuleArgument) this.friendList[j];
                        String uid = friend.getString("uid");
                        // The lookup sees entries from earlier calls too. A uid with no entry, or
                        // an empty one, gets "0".
                        String vid = (String) this.hub.uid2vid.get(uid);
                        if (TextUtils.isEmpty(vid)) {
                            vid = "0";
                        }
                        String appScopeId = friend.getString("app_scoped_id");
                        C2SModuleArgument new_friend = new C2SModuleArgument();
                        new_friend.put("vid", vid);
                        new_friend.put("uid", uid);
                        // The key is app_scoped_id on input but appScopedId on output.
                        new_friend.put("appScopedId", appScopeId);
                        vidFriendList.add(new_friend);
                        j++;
                    }
                }
                C2SModuleArgument resultArg = new C2SModuleArgument();
                resultArg.put("service", "facebook");
                resultArg.put("type", "friendsList");
                // The list keeps friendList order; for example, two friends give a two-element
                // Object[] of C2SModuleArgument.
                resultArg.put("list", vidFriendList.toArray(new Object[vidFriendList.size()]));
                C2SModuleCompletionHandlerList.Run(this.completionHandler, resultArg, null);
                return;
            // Any other errno reports a null result with the number in the message, for example
            // "logincenter friends getvid error(5)".
            default:
                C2SModuleError err = new C2SModuleError("logincenter friends getvid error(" + resData.errno + ")", C2SModuleError.Code.FailOperation);
                C2SModuleCompletionHandlerList.Run(this.completionHandler, null, err);
                return;
        }
    }
}
