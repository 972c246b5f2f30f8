/*
 * Finishes a friends query. It resolves the given uid list to vids through a LoginCenter_GetVid
 * request and caches both directions in the hub's shared maps. Each friend record is then turned
 * into an argument and sorted into a "game" or "other" list. The type string chooses which lists
 * are returned: "friends/game", "friends/other", or "friends" for both. The result or error goes
 * back through C2SModuleCompletionHandlerList.Run.
 */
package com.daldavel.module.internal.sns.hub;

import android.text.TextUtils;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork$ResponseGetvidData;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

class C2SModuleSnsHubClosure32 implements Runnable {
   final C2SModuleSnsHub outer;
   /**
    * Request body built in advance and sent as is.
    */
   private final JSONObject sendData;
   private final C2SModuleCompletionHandler completionHandler;
   private final String type;
   /**
    * Must line up by position with the vid_list returned by the server.
    */
   private final JSONArray uidList;
   private final C2SModuleArgument friendsArg;
   /**
    * Each item must be a C2SModuleArgument friend record; it is read for uid, id, name, fbid,
    * picture, country and the flags.
    */
   private final Object[] friendList;

   C2SModuleSnsHubClosure32(C2SModuleSnsHub hub, JSONObject sendData, C2SModuleCompletionHandler completionHandler, String type, JSONArray uidList, C2SModuleArgument friendsArg, Object[] friendList) {
      this.outer = hub;
      this.sendData = sendData;
      this.completionHandler = completionHandler;
      this.type = type;
      this.uidList = uidList;
      this.friendsArg = friendsArg;
      this.friendList = friendList;
   }

   @Override
   public void run() {
      C2SModuleNetwork$ResponseGetvidData response = (C2SModuleNetwork$ResponseGetvidData)C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_GetVid, this.sendData);
      if(response == null) {
         // Only the null-response path clears progressLogin.
         this.outer.progressLogin = false;
         C2SModuleError error = new C2SModuleError("logincenter UpdateUser error(response nothing)", C2SModuleError.Code.FailOperation);
         C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
      } else {
         String mappedVid;
         C2SModuleError error;
         switch(response.errno) {
         case 0:
            // Any type string other than the three recognised ones leaves both flags false, so the
            // result has neither list.
            boolean includeOther = "friends/other".equals(this.type);
            boolean includeGame = "friends/game".equals(this.type);
            if("friends".equals(this.type)) {
               includeOther = true;
               includeGame = true;
            }

            LinkedList gameFriends = new LinkedList();
            LinkedList otherFriends = new LinkedList();
            JSONArray vidList = response.vid_list;
            // The error on a count mismatch is reported with friendsArg as the result, unlike the
            // other failures, which pass null.
            if(this.uidList.length() != vidList.length()) {
               error = new C2SModuleError("logincenter friends error(unknown error)", C2SModuleError.Code.Unknown);
               C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, this.friendsArg, error);
               return;
            }

            synchronized(this.outer.vid2uid) {
               int index = 0;

               String friendUid;
               String friendVid;
               while(true) {
                  if(index >= this.uidList.length()) {
                     // Resets index so that the friend loop below starts from the first record.
                     index = 0;
                     break;
                  }

                  // uids are read as strings here, and a missing uid or vid becomes "0".
                  friendUid = this.uidList.optString(index, "0");
                  friendVid = vidList.optString(index, "0");
                  this.outer.uid2vid.put(friendUid, friendVid);
                  this.outer.vid2uid.put(friendVid, friendUid);
                  ++index;
               }

               while(true) {
                  if(index >= this.friendList.length) {
                     break;
                  }

                  C2SModuleArgument friend = (C2SModuleArgument)this.friendList[index];
                  friendUid = friend.getString("uid");
                  mappedVid = (String)this.outer.uid2vid.get(friendUid);
                  String vidValue;
                  // A friend whose uid has no cached vid is given "0".
                  if(TextUtils.isEmpty(mappedVid)) {
                     vidValue = "0";
                  } else {
                     vidValue = mappedVid;
                  }

                  String nickName = friend.getString("id");
                  String alias = friend.getString("name");
                  String facebookId = friend.getString("fbid");
                  String picture = friend.getString("picture");
                  String country = friend.getString("country");
                  Object gameFriend = friend.getObject("game_friend");
                  boolean isFacebook = friend.getBoolean("is_facebook");
                  boolean isHive = friend.getBoolean("is_hive");
                  boolean isGame = friend.getBoolean("is_game");
                  boolean isContact = friend.getBoolean("is_contact");
                  LinkedList target = null;
                  // the explicit game_friend flag decides the list; otherwise the requested type does
                  if(gameFriend != null) {
                     if(((Boolean)gameFriend).booleanValue()) {
                        target = gameFriends;
                     } else {
                        target = otherFriends;
                     }
                  } else if(includeOther) {
                     target = otherFriends;
                  } else if(includeGame) {
                     target = gameFriends;
                  }

                  C2SModuleArgument entry = new C2SModuleArgument();
                  entry.put("vid", vidValue);
                  entry.put("uid", friendUid);
                  entry.put("nickName", nickName);
                  entry.put("alias", alias);
                  entry.put("facebookId", facebookId);
                  entry.put("profileImageURL", picture);
                  entry.put("country", country);
                  // messageBlocked is always false in these entries.
                  entry.put("messageBlocked", false);
                  entry.put("isFacebook", isFacebook);
                  entry.put("isHive", isHive);
                  entry.put("isGame", isGame);
                  entry.put("isContact", isContact);
                  target.add(entry);
                  ++index;
               }
            }

            C2SModuleArgument result = new C2SModuleArgument();
            // Only requested lists appear in the result. For example, under "friends/other" an
            // entry with game_friend true is built into gameFriends but not returned.
            if(includeGame) {
               result.put("game", gameFriends.toArray(new Object[gameFriends.size()]));
            }

            if(includeOther) {
               result.put("other", otherFriends.toArray(new Object[otherFriends.size()]));
            }

            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, result, null);
            break;
         default:
            // A non-zero errno is reported as FailOperation with the code in the text.
            error = new C2SModuleError("logincenter friends getvid error(" + response.errno + ")", C2SModuleError.Code.FailOperation);
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
            break;
         }
      }

   }
}
