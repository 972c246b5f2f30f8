/*
 * Sends a message to one or more recipients. It first builds the message JSON. Any vid recipients
 * are resolved to uids through a LoginCenter_GetUid request, and those uids are merged with the
 * uids given directly. The result is posted through the hub's libPeppermint client as
 * "message/write". Resolved pairs are written into the hub's uid2vid and vid2uid maps under a lock
 * on vid2uid, so the later lookup in this run and other code can read them. Every early failure
 * calls C2SModuleCompletionHandlerList.Run with a null result and an error. After a successful
 * post, the reply is left to C2SModuleSnsHubClosure21x1.
 */
package com.daldavel.module.internal.sns.hub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleAppInfo;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$RequestNetworkCmd;
import com.daldavel.module.C2SModuleNetwork$ResponseGetuidData;
import com.daldavel.module.activeuser.ActiveUser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class C2SModuleSnsHubClosure21 implements Runnable {
   /**
    * Hub whose uid2vid and vid2uid maps, progressLogin flag and libPeppermint client this run
    * reads and writes.
    */
   final C2SModuleSnsHub outer;
   private final boolean hiveMsgLinkShare;
   private final boolean invite;
   private final String text;
   private final String hiveMsgLinkUrl;
   /**
    * Either an Object[] whose items must be Strings or a single String; null skips the GetUid
    * request entirely.
    */
   private final Object vid;
   private final C2SModuleCompletionHandler completionHandler;
   /**
    * Same shapes as vid, but these entries are used as uids directly, with no server lookup.
    */
   private final Object uid;
   /**
    * Supplies the imageURL, thumbnailURL, usePush and invite values of the posted message.
    */
   private final C2SModuleArgument arg;

   C2SModuleSnsHubClosure21(C2SModuleSnsHub hub, boolean hiveMsgLinkShare, boolean invite, String text, String hiveMsgLinkUrl, Object vid, C2SModuleCompletionHandler completionHandler, Object uid, C2SModuleArgument arg) {
      this.outer = hub;
      this.hiveMsgLinkShare = hiveMsgLinkShare;
      this.invite = invite;
      this.text = text;
      this.hiveMsgLinkUrl = hiveMsgLinkUrl;
      this.vid = vid;
      this.completionHandler = completionHandler;
      this.uid = uid;
      this.arg = arg;
   }

   @Override
   public void run() {
      JSONObject message = new JSONObject();

      try {
         if(this.hiveMsgLinkShare && !this.invite) {
            message.put("text", this.text + "\n<a href=\'c2shub://openbrowser?url=" + this.hiveMsgLinkUrl + "\'>" + this.hiveMsgLinkUrl + "</a>");
         } else {
            message.put("text", this.text);
         }

         // Collects the vid-derived uids first, then the direct uids. A vid with no entry in
         // vid2uid contributes null, because Map.get returns null for a missing key.
         ArrayList uids = new ArrayList();
         JSONArray vidArray = new JSONArray();
         if(this.vid != null) {
            JSONArray uidList;
            // Each item is cast to String, so a non-string item throws ClassCastException, which
            // is reported as InvalidArg 1.
            if(this.vid instanceof Object[]) {
               try {
                  Object[] vids = (Object[])this.vid;
                  int count = vids.length;

                  for(int index = 0; index < count; ++index) {
                     Object item = vids[index];
                     vidArray.put((String)item);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  C2SModuleError error = new C2SModuleError("logincenter message error(InvalidArg Exception 1)", C2SModuleError.Code.InvalidArg);
                  C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
                  return;
               }
            } else {
               try {
                  // A non-array vid is sent as a one-element vid_list.
                  vidArray.put(this.vid);
               } catch (Exception e) {
                  e.printStackTrace();
                  C2SModuleError error = new C2SModuleError("logincenter message error(InvalidArg Exception 2)", C2SModuleError.Code.InvalidArg);
                  C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
                  return;
               }
            }

            JSONObject sendData = new JSONObject();
            // The preferences belong to the activity the hub holds weakly. The stored vid and
            // session key identify the caller in the request.
            SharedPreferences preferences = C2SModuleSnsHub.weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
            String storedVid = preferences.getString("awdaskfjdsalkkl", null);
            String sessionKey = preferences.getString("awdaskjfllasjfafs", null);
            // fall back to the other stored login pair when the first one is incomplete
            if(TextUtils.isEmpty(storedVid) || TextUtils.isEmpty(sessionKey)) {
               storedVid = preferences.getString("adjlkefjlsdf", null);
               sessionKey = preferences.getString("adjsdaflkefjlsdf", null);
            }

            try {
               sendData.put("appid", C2SModuleAppInfo.getInstance().getAppId());
               sendData.put("did", ActiveUser.getDID());
               sendData.put("vid", storedVid);
               sendData.put("sessionkey", sessionKey);
               sendData.put("platform", "hub");
               sendData.put("vid_list", vidArray);
            } catch (JSONException e) {
               e.printStackTrace();
               C2SModuleError error = new C2SModuleError("logincenter message error(sendData JSONException)", C2SModuleError.Code.FailConvertToJsonFormat);
               C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
               return;
            }

            // processNetworkTask returns the response itself, cast to the GetUid type, so
            // everything below runs only after the request has finished.
            C2SModuleNetwork$ResponseGetuidData response = (C2SModuleNetwork$ResponseGetuidData)C2SModuleNetwork.processNetworkTask(C2SModuleSnsHub.weakActivity.get(), C2SModuleNetwork$RequestNetworkCmd.LoginCenter_GetUid, sendData);
            if(response == null) {
               // This null-response path clears progressLogin; the other failure paths in this run
               // leave it as it was.
               this.outer.progressLogin = false;
               C2SModuleError error = new C2SModuleError("logincenter message error(response nothing)", C2SModuleError.Code.FailOperation);
               C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
               return;
            } else {
               switch(response.errno) {
               case 0:
                  uidList = response.uid_list;
                  // uid_list is paired with vid_list by position, so a count mismatch makes the
                  // pairing unusable and the send is abandoned.
                  if(vidArray.length() != uidList.length()) {
                     C2SModuleError error = new C2SModuleError("logincenter message error(unknown error)", C2SModuleError.Code.Unknown);
                     C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
                     return;
                  }

                  // cache the vid <-> uid mapping returned by the server
                  synchronized(this.outer.vid2uid) {
                     int index = 0;

                     while(true) {
                        if(index >= uidList.length()) {
                           break;
                        }

                        // optInt reads each uid as a number, e.g. 1024 or "1024" both become
                        // "1024". A missing or non-numeric uid becomes "0", and a missing vid also
                        // becomes "0".
                        String uidValue = String.valueOf(uidList.optInt(index, 0));
                        String vidValue = vidArray.optString(index, "0");
                        this.outer.uid2vid.put(uidValue, vidValue);
                        this.outer.vid2uid.put(vidValue, uidValue);
                        ++index;
                     }
                  }
                  break;
               default:
                  // Any non-zero errno ends the send, and the code is included in the error text.
                  C2SModuleError error = new C2SModuleError("logincenter message error(" + response.errno + ")", C2SModuleError.Code.Unknown);
                  C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
                  return;
               }
            }
         }

         // This lookup runs after the caching above, so vids just resolved find their uids. When
         // vid was null, only vids cached by earlier calls are found here.
         if(this.vid instanceof Object[]) {
            Object[] vids = (Object[])this.vid;
            synchronized(this.outer.vid2uid) {
               int count = vids.length;

               for(int index = 0; index < count; ++index) {
                  Object item = vids[index];
                  uids.add((String)this.outer.vid2uid.get(item));
               }
            }
         } else if(!TextUtils.isEmpty((String)this.vid)) {
            uids.add((String)this.outer.vid2uid.get(this.vid));
         }

         if(this.uid instanceof Object[]) {
            Object[] uidItems = (Object[])this.uid;
            int count = uidItems.length;

            for(int index = 0; index < count; ++index) {
               Object item = uidItems[index];
               uids.add((String)item);
            }
         } else if(!TextUtils.isEmpty((String)this.uid)) {
            uids.add((String)this.uid);
         }

         // InvalidArg 3 is reported when neither vid nor uid produced any entry.
         if(uids == null || uids.size() <= 0) {
            C2SModuleError error = new C2SModuleError("logincenter message error(InvalidArg Exception 3)", C2SModuleError.Code.InvalidArg);
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
            return;
         }

         // join the non-empty uids with commas
         String joined = "";
         boolean hasEntry = false;
         String uidValue;
         // With several entries, null and empty ones are skipped and the rest are comma-joined,
         // e.g. ["11", null, "22"] gives "11,22". A single entry is used as is, without that
         // filter.
         if(uids.size() > 1) {
            Iterator iterator = uids.iterator();

            while(true) {
               if(!iterator.hasNext()) {
                  uidValue = joined;
                  break;
               }

               String entry = (String)iterator.next();
               if(!TextUtils.isEmpty(entry)) {
                  if(hasEntry) {
                     joined = joined + ",";
                  }

                  uidValue = joined + entry;
                  if(!hasEntry) {
                     hasEntry = true;
                  }

                  joined = uidValue;
               }
            }
         } else {
            uidValue = (String)uids.get(0);
         }

         message.put("uid", uidValue);
         // Picture and thumbnail keys are added only when the argument holds a non-empty url.
         String imageUrl = this.arg.getString("imageURL");
         if(!TextUtils.isEmpty(imageUrl)) {
            message.put("picture", imageUrl);
         }

         String thumbnailUrl = this.arg.getString("thumbnailURL");
         if(!TextUtils.isEmpty(thumbnailUrl)) {
            message.put("thumbnail", thumbnailUrl);
         }

         message.put("push", this.arg.getBoolean("usePush"));
         // The invite flag sent here is read from arg; the invite field only controls whether the
         // link is appended above.
         message.put("invite", this.arg.getBoolean("invite"));
         // The callback receives the server's reply for "message/write" and reports through the
         // same completion handler.
         C2SModuleSnsHubClosure21x1 callback = new C2SModuleSnsHubClosure21x1(this, this.completionHandler);
         int result = this.outer.libPeppermint.asyncRequest("message/write", message, callback);
         // A negative return is reported with its value in the message. Otherwise the completion
         // handler is left to the callback.
         if(result < 0) {
            C2SModuleError error = new C2SModuleError("message write error(" + result + ")", C2SModuleError.Code.FailOperation);
            C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
            return;
         }
      } catch (JSONException e) {
         e.printStackTrace();
         C2SModuleError error = new C2SModuleError("logincenter message error(JSONException)", C2SModuleError.Code.FailConvertToJsonFormat);
         C2SModule.C2SModuleCompletionHandlerList.Run(this.completionHandler, null, error);
      }

   }
}
