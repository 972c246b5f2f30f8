/*
 * Connects a social-network module to a hub client library held in libPeppermint. It covers
 * initialization, guest and hub logins, logout, user and friend lookups, invitations, messages,
 * wall posts, dialogs and save data. Each *Internal entry point checks its sendData, builds JSON
 * parameters and starts an asyncRequest, socialRequest, showDialog or background thread with a
 * closure that holds the completion handler. The Fn*Callback methods receive responses and
 * dispatch on their "type" field, which matches the request paths used here. Credentials live in
 * the activity's private SharedPreferences under six fixed keys. The progressLogin and
 * progressShow flags stop a second login or dialog from starting while one is running.
 */
package com.daldavel.module.internal.sns.hub;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModule.C2SModuleCompletionHandlerList;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleAppInfo;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleNetwork;
import com.daldavel.module.C2SModuleNetwork$ResponseLoginData;
import com.daldavel.module.C2SModuleNetwork$ResponseUpdateData;
import com.daldavel.module.C2SModuleSns;
import com.daldavel.module.C2SModuleSns.C2SModuleSnsInitCompletionHandler;
import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.ModuleManager.SERVER_STATE;
import com.daldavel.peppermint.Peppermint;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C2SModuleSnsHub extends C2SModuleSns {
    /**
     * These six keys name entries in the activity's private SharedPreferences: the hub uid and
     * session, the authorized vid and session, and the guest vid and session. TryAuthLogout
     * removes all six. A failed "auth" response removes only the hub and authorized pairs, so the
     * guest pair survives.
     */
    private static final String LAST_AUTH_VID = "awdaskfjdsalkkl";
    private static final String LAST_AUTH_SESSION_TOKEN = "awdaskjfllasjfafs";
    private static final String LAST_GUEST_VID = "adjlkefjlsdf";
    private static final String LAST_GUEST_SESSION_TOKEN = "adjsdaflkefjlsdf";
    private static final String LAST_HUB_UID = "awdaskjjksasfsiojlf";
    private static final String LAST_HUB_SESSION_TOKEN = "awdaskjflsdfjkjvcc";

    /**
     * Built in the constructor from the activity held by weakActivity, so the activity must
     * already be set when this module is constructed.
     */
    Peppermint libPeppermint = null;
    /**
     * Set at the start of LoginInternal. Every failure path and the login callbacks clear it
     * again. While it is true, LoginInternal answers OperationPending instead of starting a new
     * login.
     */
    boolean progressLogin = false;
    /**
     * Guards ShowInternal the same way. It is cleared when showDialog fails or when
     * FnHubDialogCallback runs.
     */
    private boolean progressShow = false;

    public C2SModuleSnsHub() {
        libPeppermint = new Peppermint(weakActivity.get());
    }
    /**
     * These accessors expose the guest vid and guest session key names, so other code can read the
     * same preference entries this class writes.
     */
    public static String getGuestVidKey() {
        return LAST_GUEST_VID;
    }
    public static String getGuestVidSessionKey() {
        return LAST_GUEST_SESSION_TOKEN;
    }
    @Override
    public void onResumeInternal() {
    }
 
    @Override
    public void onPauseInternal() {
    }
 
    /**
     * Activity results go only to libPeppermint; the other lifecycle hooks in this class are
     * empty.
     */
    @Override
    public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
        if (libPeppermint != null) {
            libPeppermint.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyInternal() {
    }

    @Override
    public void onStopInternal() {
    }
 
    @Override
    public void onStartInternal() {
    }
                  
    @Override
    public void onRestartInternal() {
    }
 
    @Override
    public void onWindowFocusChangedInternal(boolean hasFocus) {
    }
 
    @Override
    public void onNewIntentInternal(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded only while the library has a dialog open. Otherwise
        // they are dropped.
        if (libPeppermint != null && libPeppermint.getDialog() != null) {
            libPeppermint.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
                  
    /**
     * Writes at error level under TAG, and only when isShowLog is set.
     */
    private void LogE(String msg) {
        if (isShowLog) Log.e(TAG, msg);
    }

    /**
     * Picks the server type for initializeEx: a sandbox server gives 1; otherwise useStaging gives
     * 2, else 0. For example, a sandbox state with useStaging true still gives 1, because the
     * sandbox check comes first.
     */
    @Override
    public void Initialize(C2SModuleArgument sendData, final C2SModuleSnsInitCompletionHandler completionHandler) {
        String appid = C2SModuleAppInfo.getInstance().getAppId();
        boolean useStaging = sendData.getBoolean("useStaging");
        
        int nType = 0;
        if (ModuleManager.getInstance().getServerState() == SERVER_STATE.SANDBOX_SERVER) {
            nType = 1;
        } else {
            if (useStaging) {
                nType = 2;
            }
        }
        int ret = libPeppermint.initializeEx(appid, nType);
        // Any non-zero result from initializeEx ends initialization. The code is handed, with the
        // handler, to a closure posted on the UI thread.
        if (ret != 0 ) {
            weakActivity.get().runOnUiThread(new C2SModuleSnsHubClosure(this, completionHandler, ret));
            return;
        }

        // The app id and device id form the request body used by the background registration check
        // below.
        JSONObject jobject = new JSONObject();
        appid = C2SModuleAppInfo.getInstance().getAppId();
        String did = ActiveUser.getDID();
        try {
            jobject.put("appid", appid);
            jobject.put("did", did);
        } catch (JSONException e) {
            e.printStackTrace();
            weakActivity.get().runOnUiThread(new C2SModuleSnsHubClosure2(this, completionHandler));
            return;
        }
        
        /** auto login */
        SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
        // When the saved login flag is set, initialization completes from local state without a
        // network call. The login type comes from which stored token is non-empty: the guest
        // session token gives "guest", otherwise the authorized session token gives "platform".
        // Since isAuthorized is set to true just before these checks, the last branch always
        // yields "authorized".
        boolean isLogin = pref.getBoolean("akfiekslfkeifjalgr", false);
        String vid = pref.getString(LAST_GUEST_SESSION_TOKEN, null);
        String pgsId = pref.getString(LAST_AUTH_SESSION_TOKEN, null);        
        if (isLogin) {
            social.isAuthorized = true;
            if (!TextUtils.isEmpty(vid)) {
                social.autoLoginType = "guest";
            } else if (!TextUtils.isEmpty(pgsId)) {
                social.autoLoginType = "platform";
            } else {
                social.autoLoginType = social.isAuthorized ? "authorized" : "";
            }
            // The auto-login result is reported on the UI thread, and the registration check below
            // is skipped.
            weakActivity.get().runOnUiThread(new C2SModuleSnsHubClosure3(this, completionHandler));
            return;
        }
        // Without a saved login, a background thread runs the check. Of the callback branches,
        // only FnHubCallbackWithJSON's "device/registered" branch takes a
        // C2SModuleSnsInitCompletionHandler; it sets social.isAuthorized and calls onComplete.
        new Thread(new C2SModuleSnsHubClosure4(this, jobject, completionHandler)).start();
    }

    /**
     * Starts the library's PGS login, with a closure that holds sendData and the handler. A
     * negative return becomes a FailOperation error that includes the code. Any other return gives
     * an empty error, meaning the request started; the outcome arrives later through the closure.
     */
    @Override
    protected C2SModuleError PGSLoginProcInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleError error = null;
        
        int ret = libPeppermint.pgsLoginProc(new C2SModuleSnsHubClosure5(this, sendData, completionHandler));
        if (ret < 0) {
            error = new C2SModuleError("PGSLoginProc error(" + ret + ")", Code.FailOperation);
        } else {
            error = new C2SModuleError();
        }
        
        return error;
    }

    @Override
    protected C2SModuleError SessionInternal(C2SModuleArgument sendData, C2SModuleCompletionHandler completionHandler) {
        // For "facebook" the answer is asynchronous: the "social/is_authorized" branch of
        // FnHubFacebookCallback reports isAuthorized. It requires API level 15 or higher.
        String type = sendData.getString("service");
        if ("facebook".equals(type)) {
            if (Build.VERSION.SDK_INT < 15) {
                return new C2SModuleError("Not Supported API.", Code.NotSupported);            
            }
            libPeppermint.socialRequest("facebook", "social/is_authorized", null, 
                    new C2SModuleSnsHubClosure6(this, completionHandler));
        } else {
            // Other services return the stored hub session token.
            if (sessionToken == null) {
                return new C2SModuleError("session token is missing", Code.NeedLogin);
            }
            
            // Every non-facebook service is answered at once from the inherited sessionToken
            // field, before this method returns.
            C2SModuleArgument resultData = new C2SModuleArgument();
            resultData.put("sessionToken", sessionToken);
            C2SModuleCompletionHandlerList.Run(completionHandler, resultData, null);
        }
        
        return new C2SModuleError();
    }
    
    @Override
    protected C2SModuleError ConnectInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        // Only "googleplus" sends a request, and its answer goes through FnHubGoogleplusCallback's
        // "social/connect" branch. Any other service value returns an empty error and never calls
        // the handler.
        String type = sendData.getString("service");
        if ("googleplus".equals(type)) {            
            libPeppermint.socialRequest("googleplus", "social/connect", null, 
                    new C2SModuleSnsHubClosure7(this, completionHandler));
        }
        
        return new C2SModuleError();
    }
    
    /**
     * Dispatches on sendData "type": "guest", "select", "customSelect", and anything else,
     * including null, which goes to TryHubLogin.
     */
    @Override
    protected C2SModuleError LoginInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleError error = null;
        
        if (progressLogin) {
            error = new C2SModuleError("login proceed", Code.OperationPending);
            return error;
        }
        // Set before the branches run, so each early return below must clear it, or later logins
        // would stay stuck at OperationPending.
        progressLogin = true;

        final String type = sendData.getString("type");
        if ("guest".equals(type)) {
            JSONObject jobject = new JSONObject();
            SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
            // Guest login is refused while an authorized vid is stored. The handler is called at
            // once with NeedLogin and type "guest", and the same error is returned.
            String authVid = pref.getString(LAST_AUTH_VID, null);
            if (!TextUtils.isEmpty(authVid)) {
                progressLogin = false;
                C2SModuleArgument returnArg = new C2SModuleArgument();
                returnArg.put("type", "guest");
                error = new C2SModuleError("logincenter error(need auth login)", Code.NeedLogin);
                C2SModuleCompletionHandlerList.Run(completionHandler, returnArg, error);                 
                return error;
            }
            
            try {
                // The stored guest vid and session are sent only when non-empty. A first guest
                // login therefore sends just appid, did, country and language.
                String vid = pref.getString(LAST_GUEST_VID, null);
                String session = pref.getString(LAST_GUEST_SESSION_TOKEN, null);
                jobject.put("appid", C2SModuleAppInfo.getInstance().getAppId());
                jobject.put("did", ActiveUser.getDID());
                jobject.put("country", ModuleManager.getDatas(weakActivity.get()).getCountry());
                jobject.put("language", ModuleManager.getDatas(weakActivity.get()).getLanguage());
                if (!TextUtils.isEmpty(vid)) {
                    jobject.put("vid", vid);
                }
                if (!TextUtils.isEmpty(session)) {
                    jobject.put("sessionkey", session);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressLogin = false;
                C2SModuleArgument returnArg = new C2SModuleArgument();
                returnArg.put("type", "guest");
                error = new C2SModuleError("logincenter error(guestlogin sendData JSONException)", Code.FailOperation);
                C2SModuleCompletionHandlerList.Run(completionHandler, returnArg, error);                 
                return error;                
            }
            
            // Network work happens on a new thread. The empty error returned here only means the
            // request was started.
            new Thread(new C2SModuleSnsHubClosure8(this, jobject, completionHandler)).start();
            
            error = new C2SModuleError();
        } else if ("select".equals(type)) {            
            // "select" needs all four stored values: hub uid, hub session, guest vid and guest
            // session. If any is empty, InvalidArg is returned without calling the handler.
            SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
            String uid = pref.getString(LAST_HUB_UID, null);
            String token = pref.getString(LAST_HUB_SESSION_TOKEN, null);
            String vid = pref.getString(LAST_GUEST_VID, null);
            String session = pref.getString(LAST_GUEST_SESSION_TOKEN, null);   
            
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)
                    || TextUtils.isEmpty(vid) || TextUtils.isEmpty(session)) {
                progressLogin = false;
                error = new C2SModuleError("invalid arg", Code.InvalidArg);
                return error;
            }
            
            // Requests the stored hub user's record under the path "user/<uid>". A negative return
            // calls the handler with no data and also returns the error.
            int ret = libPeppermint.asyncRequest("user/" + uid, null, new C2SModuleSnsHubClosure9(this, sendData, completionHandler));
            if (ret < 0) {                   
                progressLogin = false;
                error = new C2SModuleError("select user/me error(" + ret + ")", Code.FailOperation);
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
            } else {
                error = new C2SModuleError();
            }
        } else if ("customSelect".equals(type)) {
            SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
            String uid = pref.getString(LAST_HUB_UID, null);
            String token = pref.getString(LAST_HUB_SESSION_TOKEN, null);
            String vid = pref.getString(LAST_GUEST_VID, null);
            String session = pref.getString(LAST_GUEST_SESSION_TOKEN, null);   
            
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)
                    || TextUtils.isEmpty(vid) || TextUtils.isEmpty(session)) {
                progressLogin = false;
                error = new C2SModuleError("invalid arg", Code.InvalidArg);
                return error;
            }
            
            // "customSelect" has the same precondition, plus a non-empty selectVid. The value is
            // copied into the caller's sendData under "select", which is where UpdateUser reads
            // update_vid from.
            String select = sendData.getString("selectVid");
            if (TextUtils.isEmpty(select)) {
                progressLogin = false;
                error = new C2SModuleError("invalid arg", Code.InvalidArg);
                return error;
            }
            sendData.put("select", select);
            
            // Passing a null error makes UpdateUser send the update request instead of reporting a
            // failure.
            UpdateUser(sendData, null, completionHandler);
            error = new C2SModuleError();
        } else {
            // The default branch starts the hub's own auth flow with no earlier error. The result
            // is either "auth(<code>)" or an empty error.
            error = TryHubLogin(null, completionHandler);
        }
        
        return error;
    }
        
    @Override
    protected C2SModuleError LogoutInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        int ret;
        String type = sendData.getString("service");
        // Facebook logout goes through the social logout request and is answered in
        // FnHubFacebookCallback's "social/logout" branch.
        if ("facebook".equals(type)) {
            libPeppermint.socialRequest("facebook", "social/logout", null, 
                    new C2SModuleSnsHubClosure10(this, completionHandler));
        } else {
            ret = libPeppermint.logout(new C2SModuleSnsHubClosure11(this, completionHandler));

            // If the library logout cannot start, this falls back to TryAuthLogout, which clears
            // the stored credentials and contacts the server directly. The caller still gets an
            // empty error, because the outcome goes to the handler.
            if (ret < 0) {
                TryAuthLogout(sendData, completionHandler);
                return new C2SModuleError();
            }
        }
        
        return new C2SModuleError();
    }
    
    @Override
    protected C2SModuleError UnregisterInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        // Always answers NotSupported and never calls the handler.
        return new C2SModuleError("deprecated", Code.NotSupported);
    }

    /**
     * Branches are tried in order: vid, then facebookId, then type "facebook", then type
     * "message", and finally the default two-step notification and user/me lookup.
     */
    @Override
    protected C2SModuleError UserInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        Object vid = sendData.getObject("vid");
        Object uid = sendData.getObject("facebookId");
        String type = sendData.getString("type");
        JSONArray uids = new JSONArray();
        // vid may be a single value or an Object[]. Array elements are cast to String, so a
        // non-String element throws, and the catch turns that into InvalidArg.
        if (vid != null) {
            try {
                if (vid instanceof Object[]) {
                    for (Object value : (Object[])vid) {
                        uids.put((String)value);
                    }
                } else {
                    uids.put(vid);
                }
            } catch (Exception e) { 
                e.printStackTrace();
                return new C2SModuleError("InvalidArg Exception", Code.InvalidArg);
            }
            
            JSONObject jobject = new JSONObject();
            SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
            // Authorized credentials are preferred. If either the authorized vid or its session is
            // empty, both are replaced by the guest pair. The friends callbacks and TryAuthLogout
            // use the same fallback.
            String lastUseVid = pref.getString(LAST_AUTH_VID, null);
            String lastSessionToken = pref.getString(LAST_AUTH_SESSION_TOKEN, null);
           
            if (TextUtils.isEmpty(lastUseVid) || TextUtils.isEmpty(lastSessionToken)) {
                lastUseVid = pref.getString(LAST_GUEST_VID, null);
                lastSessionToken = pref.getString(LAST_GUEST_SESSION_TOKEN, null);
            }
           
            try {
                jobject.put("appid", C2SModuleAppInfo.getInstance().getAppId());
                jobject.put("did", ActiveUser.getDID());
                jobject.put("vid", lastUseVid);
                jobject.put("sessionkey", lastSessionToken);
                jobject.put("platform", "hub");
                jobject.put("vid_list", uids);
            } catch (JSONException e) {
                e.printStackTrace();
                return new C2SModuleError("logincenter user error(user sendData JSONException)", Code.FailConvertToJsonFormat);
            }
            
            // The user lookup with vid_list runs on its own thread, with sendData and the uid list
            // passed along to the closure.
            new Thread(new C2SModuleSnsHub$12(this, jobject, completionHandler, sendData, uids)).start();
        } else if (uid != null) {
            // A facebookId asks for that user's profile image. The "social/user_profile_image"
            // branch returns it under "url".
            if (Build.VERSION.SDK_INT < 15) {
                return new C2SModuleError("Not Supported API.", Code.NotSupported);            
            }
                        
            JSONObject jobject = new JSONObject();
            try {
                jobject.put("user_id", uid);
            } catch (JSONException e) {
                e.printStackTrace();
                return new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);
            }
            
            int ret = libPeppermint.socialRequest("facebook", "social/user_profile_image", jobject, 
                    new C2SModuleSnsHubClosure13(this, completionHandler));
            if (ret < 0) {
                return new C2SModuleError("user profile image error(" + ret + ")", Code.FailOperation);
            }
        } else if ("facebook".equals(type)) {
            if (Build.VERSION.SDK_INT < 15) {
                return new C2SModuleError("Not Supported API.", Code.NotSupported);            
            }
            
            // Asks for the signed-in user's own social profile. The "social/request_user_profile"
            // branch copies fields from the raw response.
            int ret = libPeppermint.socialRequest("facebook", "social/request_user_profile", null, 
                    new C2SModuleSnsHubClosure14(this, completionHandler));
            if (ret < 0) {
                return new C2SModuleError("user profile image error(" + ret + ")", Code.FailOperation);
            }
        } else if ("message".equals(type)) {
            // The "message/noticount" callback branch reports messageCount with type "message".
            int ret = libPeppermint.asyncRequest("message/noticount", null, new C2SModuleSnsHubClosure15(this, completionHandler));
            if (ret < 0) {
                return new C2SModuleError("notification error(" + ret + ")", Code.FailOperation);
            }
        } else {
            // The default path has two steps. The "user/me/notifications" callback stores three
            // counters and then requests "user/me", whose branch adds those counters to the single
            // returned user.
            int ret = libPeppermint.asyncRequest("user/me/notifications", null, new C2SModuleSnsHubClosure16(this, completionHandler));
            if (ret < 0) {
                return new C2SModuleError("user error(" + ret + ")", Code.FailOperation);
            }
        }

        return new C2SModuleError();
    }

    @Override
    protected C2SModuleError FriendsInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        String service = sendData.getString("service");
        String type = sendData.getString("type");
        // With no service, the request goes to hub endpoints chosen by type; null or "all" maps to
        // "friends". An unknown type is rejected with InvalidArg before any request.
        if (service == null) {
            int ret;
            String url = null;
            JSONObject param = null;
            if (type == null || "all".equals(type)) {
                url = "friends";                
            } else if ("other".equals(type)) {
                url = "friends/other";
            } else if ("game".equals(type)) {
                url = "friends/game";                
            } else if ("getInvitations".equals(type)) {
                url = "message/get_invitations";
                
                // A limit of zero or less becomes 50. For example, a missing limit that reads as 0
                // sends {"limit":50}.
                int limit = sendData.getInteger("limit");
                if (limit <= 0) limit = 50;
                
                param = new JSONObject();
                try {
                    param.put("limit", limit);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new C2SModuleError("get_invitation error(JSONException)", Code.FailConvertToJsonFormat);
                }
            }else{
                return new C2SModuleError("invalid type", Code.InvalidArg);
            }
                
            ret = libPeppermint.asyncRequest(url, param, new C2SModuleSnsHubClosure17(this, completionHandler));
            if (ret < 0) {
                return new C2SModuleError("friends error(" + ret + ")", Code.FailOperation);
            }
        } else if ("facebook".equals(service) || "googleplus".equals(service) || "sinaweibo".equals(service)) {
            if ("facebook".equals(service) && Build.VERSION.SDK_INT < 15) {
                return new C2SModuleError("Not Supported API.", Code.NotSupported);
            }
            
            if ("receivedInvite".equals(type)) {
                int limit = sendData.getInteger("limit");
                // Received-invite lookups default to a limit of 1 when the given limit is zero or
                // less.
                if (limit <= 0) limit = 1;
                
                JSONObject param = new JSONObject();
                try {
                    param.put("limit", limit);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);                
                }

                int ret = libPeppermint.socialRequest(service, "social/received_invite", param, 
                        new C2SModuleSnsHubClosure18(this, completionHandler));
                if (ret < 0) {
                    return new C2SModuleError("received invite error(" + ret + ")", Code.FailOperation);
                }
            } else if ("friendsList".equals(type)) {
                // The parameters always name "facebook" as the service, whatever the service
                // argument is. On success, the "social/request_user_token" callback forwards the
                // whole response as parameters to the hub's "friends/facebook" request.
                JSONObject param = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    array.put("friends");
                    param.put("service", "facebook");
                    param.put("requestPermission", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);                                    
                }

                int ret = libPeppermint.socialRequest(service, "social/request_user_token", param, 
                        new C2SModuleSnsHubClosure19(this, completionHandler));
                
                if (ret < 0) {
                    return new C2SModuleError("facebook get friends list error(" + ret + ")", Code.FailOperation);
                }
            } else {
                // Any other type asks for the invitation list. The callback maps each returned
                // user into the "other" list and leaves "game" empty.
                int ret = libPeppermint.socialRequest(service, "social/request_invitation_list", null, 
                        new C2SModuleSnsHubClosure20(this, completionHandler));
                
                if (ret < 0) {
                    return new C2SModuleError("friends error(" + ret + ")", Code.FailOperation);
                }
            }
        }
        
        return new C2SModuleError();
    }
    
    /**
     * Three paths are tried in order: hub recipients (vid or uid), a single social-network id, and
     * the facebook invite dialog. Anything else is InvalidArg.
     */
    @Override
    protected C2SModuleError MessageInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        Object vid = sendData.getObject("vid");
        Object uid = sendData.getObject("uid");
        String facebookId = sendData.getString("facebookId");
        String googleplusId = sendData.getString("googleplusId");
        String sinaweiboId = sendData.getString("sinaweiboId");
        String type = sendData.getString("type");
        String service = sendData.getString("service");
        boolean invite = sendData.getBoolean("invite");
        boolean isLinkShare = sendData.getBoolean("linkShare");
        String linkshareUrl = sendData.getString("linkShareURL");
        
        if (vid != null || uid != null) {
            String content = sendData.getString("message");
            
            // The request is refused only when both vid and uid are present and both equal "0". A
            // single "0", or one of them missing, passes this check.
            if ((vid != null && uid != null) && (vid.equals("0") && uid.equals("0"))) {
                return new C2SModuleError("invalid argument", Code.InvalidArg);
            }
            if (content == null) {
                return new C2SModuleError("invalid argument", Code.InvalidArg);
            }
            
            // A link share must carry a non-empty linkShareURL; a plain message needs only its
            // text.
            if (isLinkShare && TextUtils.isEmpty(linkshareUrl)) {
                return new C2SModuleError("invalid argument", Code.InvalidArg);
            }
            
            // Sending to hub recipients runs on a background thread. The closure gets every parsed
            // flag and value, plus sendData.
            new Thread(new C2SModuleSnsHubClosure21(this, isLinkShare, invite, content, linkshareUrl, vid, completionHandler, uid, sendData)).start();
        } else if (facebookId != null || googleplusId != null || sinaweiboId != null) {
            // Counts how many social ids were given, because exactly one service must be targeted.
            // For example, both facebookId and googleplusId set gives num 2, so "service
            // detection" InvalidArg is returned.
            int num = 0;
            if (facebookId != null) 
                num++;
            if (googleplusId != null) 
                num++;
            if (sinaweiboId != null)
                num++;
            if (1 < num) {
                return new C2SModuleError("service detection", Code.InvalidArg);
            }
            String message = sendData.getString("message");
            if (message == null) {
                return new C2SModuleError("invalid argument", Code.InvalidArg);
            }

            String api = null;
            String hubSend = null;
            Object sendId = null;
            JSONObject param = new JSONObject();            
            // All three services use the same invitation endpoint; only the service name and the
            // recipient id differ.
            if (facebookId != null) {
                if (Build.VERSION.SDK_INT < 15) {
                    return new C2SModuleError("Not Supported API.", Code.NotSupported);
                }
                api = "facebook";
                hubSend = "social/send_app_invitation"; 
                sendId = facebookId;
            } else if (googleplusId != null) {
                api = "googleplus";
                hubSend = "social/send_app_invitation";   
                sendId = googleplusId;
            } else if (sinaweiboId != null) {
                api = "sinaweibo";
                hubSend = "social/send_app_invitation";    
                sendId = sinaweiboId;
            }
            
            // Multiple ids are joined into a comma-separated list.
            if (sendId instanceof Object[]) {
                // The flag is false only on the first pass, so a comma goes before every element
                // except the first. For example, {"a","b","c"} becomes "a,b,c", and an empty array
                // becomes "".
                boolean first = false;
                String ids = "";
                for (Object s : (Object[])sendId) {
                    if (first) {
                        ids += ",";
                    }
                    ids += s ;
                    first = true;
                }
                sendId = ids;
            }
            
            try {
                param.put("message", message);
                param.put("to", sendId);
            } catch (JSONException e) {
                e.printStackTrace();
                return new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);
            }
            
            int ret = libPeppermint.socialRequest(api, hubSend, param, 
                new C2SModuleSnsHubClosure22(this, completionHandler));
            if (ret < 0) {
                return new C2SModuleError("message write error(" + ret + ")", Code.FailOperation);
            }            
        } else if ("facebook".equals(service)) {
            if (Build.VERSION.SDK_INT < 15) {
                return new C2SModuleError("Not Supported API.", Code.NotSupported);            
            }
            
            // For the facebook service, only the invite dialog is supported; it needs a message.
            if ("inviteDialog".equals(type)) {
                String message = sendData.getString("message");
                if (message == null) {
                    return new C2SModuleError("invalid argument", Code.InvalidArg);
                }

                JSONObject param = new JSONObject();
                try {
                    param.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);
                }

                int ret = libPeppermint.socialRequest("facebook", "social/invite_dialog", param, 
                        new C2SModuleSnsHubClosure23(this, completionHandler)
                );
                if (ret < 0) {
                    return new C2SModuleError("invite dialog call error(" + ret + ")", Code.FailOperation);
                }
            } else {
                return new C2SModuleError("invalid argument (service:facebook)", Code.InvalidArg);
            }
        } else {
            return new C2SModuleError("invalid argument", Code.InvalidArg);
        }

        return new C2SModuleError();
    }
    
    @Override
    protected C2SModuleError PostInternal(final C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleError error = null;
        
        // A message is always required. Facebook and sinaweibo also need title, image and
        // appLinkURL before anything is sent.
        String content = sendData.getString("message");
        if (content == null) {
            error = new C2SModuleError("invalid argument", Code.InvalidArg);
            return error;
        }
        
        String service = sendData.getString("service");
        if ("facebook".equals(service) || "sinaweibo".equals(service)) {
            String title = sendData.getString("title");
            String image = sendData.getString("image");
            String applink = sendData.getString("appLinkURL");
            if (title == null || image == null || applink == null) {
                error = new C2SModuleError("invalid argument", Code.InvalidArg);
                return error;
            }
        }
                
        // This check runs after the field checks, so a facebook post with missing fields reports
        // InvalidArg even on an API level below 15.
        if ("facebook".equals(sendData.getString("service")) && Build.VERSION.SDK_INT < 15) {
            error = new C2SModuleError("Not Supported API.", Code.NotSupported);            
            return error;
        }

        // Normalizes the image to a Base64 string. A Bitmap is PNG-compressed first, where the
        // quality argument has no effect. A byte[] is encoded directly, and a String is taken as
        // already encoded. Any other type is InvalidArg.
        Object objImage = sendData.getObject("image");
        String convertImage = null;
        if (objImage != null) {
            if (objImage instanceof Bitmap) {
                Bitmap postImage = (Bitmap)objImage;
                ByteArrayOutputStream out = new ByteArrayOutputStream(); 
                postImage.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, out);
                byte [] b = out.toByteArray();
                convertImage = Base64.encodeToString(b,Base64.DEFAULT);
            } else if (objImage instanceof byte[]){
                convertImage = Base64.encodeToString((byte[])objImage,Base64.DEFAULT);
            } else if (objImage instanceof String){
                convertImage = (String)objImage;
            } else {
                error = new C2SModuleError("invalid argument", Code.InvalidArg);
                return error;
            }
        }

        // With an image, posting takes two steps. The image is uploaded first. The
        // "upload/image_with_json" callback then builds an argument from param.arg, swaps "image"
        // for "imageURL" (the returned img_url) and calls PostInternalNext.
        if (convertImage != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("image", convertImage);
            } catch (JSONException e) {
                e.printStackTrace();
                error = new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);            
                return error;
            }
            
            // The upload callback gets this object rather than a bare handler, so both the
            // original argument and the handler survive until the second step.
            C2SModuleSnsHub$C2SModuleSnsImageUploadParameter param = new C2SModuleSnsHub$C2SModuleSnsImageUploadParameter(this);
            param.arg = sendData;
            param.completionHandler = completionHandler;

            int ret = libPeppermint.asyncRequest("upload/image_with_json", jsonObject, new C2SModuleSnsHubClosure24(this, param));
            if (ret < 0) {
                error = new C2SModuleError("post error(" + ret + ")", Code.FailOperation);
            } else {
                error = new C2SModuleError();
            }
            
            return error;
        }
        
        // Without an image, posting skips the upload and builds the final request at once.
        return PostInternalNext(sendData, completionHandler);
    }    
    
    /**
     * Sends the actual post. Facebook, googleplus and sinaweibo share through
     * "social/share_app_activity". Any other service, including null, writes to the hub wall.
     */
    private C2SModuleError PostInternalNext(final C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleError error = null;
        int ret = -1;
        String content = sendData.getString("message");
        String service = sendData.getString("service");
        if ("facebook".equals(service) || "googleplus".equals(service) || "sinaweibo".equals(service)) {
            JSONObject params = new JSONObject();
            try {
                // Googleplus gets only the text. The other two get title, description, picture and
                // link, where picture is imageURL, either supplied by the caller or filled in
                // after an upload.
                if ("googleplus".equals(service)) {
                    params.put("text", content);
                } else {
                    params.put("name", sendData.getString("title"));
                    params.put("description", content);
                    params.put("picture", sendData.getString("imageURL"));
                    params.put("link", sendData.getString("appLinkURL"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                error = new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);            
                return error;
            }
            
            ret = libPeppermint.socialRequest(service, "social/share_app_activity", params,
                    new C2SModuleSnsHubClosure25(this, completionHandler));
            if (ret < 0) {
                error = new C2SModuleError("post error(" + ret + ")", Code.FailOperation);
            } else {
                error = new C2SModuleError();
            }
            return error;
        }
                    
        String videoURL = sendData.getString("videoURL");
        String imageURL = sendData.getString("imageURL");
        
        // The wall post always carries the text. video_link and picture are added only when their
        // URLs are non-null.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", content);
            if (videoURL != null) {
                jsonObject.put("video_link", videoURL);
            }
            if (imageURL != null) {
                jsonObject.put("picture", imageURL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error = new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);            
            return error;
        }

        ret = libPeppermint.asyncRequest("wall/write", jsonObject, new C2SModuleSnsHubClosure26(this, completionHandler));
        if (ret < 0) {
            error = new C2SModuleError("post error(" + ret + ")", Code.FailOperation);            
        } else {
            error = new C2SModuleError();
        }
        
        return error;
    }    

    @Override
    protected C2SModuleError ShowInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        String type = sendData.getString("type");
        String uid = sendData.getString("uid");
        // A null type is rejected before the pending check, so it never sets progressShow.
        if (type == null) {
            return new C2SModuleError("invalid type", Code.InvalidArg);
        }
        if (progressShow) {
            return new C2SModuleError("show proceed", Code.OperationPending);
        }
        
        // A "message" dialog with a uid opens that user's thread. For example, uid "42" turns the
        // type into "message/view/42"; an empty uid leaves "message".
        if ("message".equals(type) && !TextUtils.isEmpty(uid)) {
            type = "message/view/" + uid;
        }
        
        // Set before showDialog so a second call during the dialog gets OperationPending. It is
        // reset here only if the dialog fails to open; otherwise FnHubDialogCallback resets it.
        progressShow = true;
        int ret = libPeppermint.showDialog(type, new C2SModuleSnsHubClosure27(this, completionHandler));        
        if (ret < 0) {
            progressShow = false;
            return new C2SModuleError("show dialog error(" + ret + ")", Code.FailOperation);
        }        
        return new C2SModuleError();
    }
    
    @Override
    protected C2SModuleError SaveDataInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleError error = null;
        
        String data = sendData.getString("data");
        String hash = sendData.getString("hash");
        // Both data and hash must be present. The upload callback passes back only an error or
        // null, with no data.
        if (data == null || hash == null) {
            error = new C2SModuleError("invalid arg", Code.InvalidArg);            
            return error;
        }
        
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", data);
            jsonObject.put("hash", hash);
        } catch (JSONException e) {
            e.printStackTrace();
            error = new C2SModuleError("JSONException", Code.FailConvertToJsonFormat);            
            return error;
        }

        int ret = libPeppermint.asyncRequest("savedata/upload", jsonObject, new C2SModuleSnsHubClosure28(this, completionHandler));
        if (ret < 0) {
            error = new C2SModuleError("save data error(" + ret + ")", Code.FailOperation);            
        } else {
            error = new C2SModuleError();
        }
        
        return error;
    }

    @Override
    protected C2SModuleError LoadDataInternal(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleError error = null;
        
        // No parameters are sent. The "savedata/download" callback returns data and hash, or
        // OperationPending when the server asks for a retry.
        int ret = libPeppermint.asyncRequest("savedata/download", null, new C2SModuleSnsHubClosure29(this, completionHandler));
        if (ret < 0) {
            error = new C2SModuleError("load data error(" + ret + ")", Code.FailOperation);            
        } else {
            error = new C2SModuleError();
        }
        
        return error;
    }
    
    /**
     * Turns a PGS login response into fields on socialInitSendData, then pops the pending
     * SocialInitialize handler from the shared list. A non-zero error_code becomes a FailOperation
     * error that includes error_msg.
     */
    final void FnPGSCallbackWithJSON(C2SModuleArgument socialInitSendData, JSONObject json, Object callback) {       
        if (isShowLog) Log.e("hub PGS log", json.toString());

        C2SModuleError error = null;
        
        C2SModuleArgument recvData = null;
        try {
            recvData = new C2SModuleArgument(json);
        } catch (JSONException e) {
            e.printStackTrace();
            error = new C2SModuleError("JSONException", Code.InvalidJsonFormat);
        }

        recvData.getBoolean("didLogout");
        String playerName = recvData.getString("playername");
        String playerId = recvData.getString("playerid");        
        int errorCode = recvData.getInteger("error_code");
        String errorMsg = recvData.getString("error_msg");
        recvData.getBoolean("use_pgs");
        
        if (errorCode != 0) {
            error = new C2SModuleError("hub PGS error(" + errorCode + ") " + errorMsg, Code.FailOperation);
        }
        
        final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
        
        // The library's PGS flag decides autoLoginType "platform" whether or not the login
        // succeeded.
        if (Peppermint.getIsPGS() == 1) {
            socialInitSendData.put("autoLoginType", "platform");
        }
        
        // The popped handler always receives a null error. Success or failure shows only in
        // isPGSLogin, and only a success adds playername and playerid.
        if (error != null) {
            socialInitSendData.put("isPGSLogin", false);            
            C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, socialInitSendData, null);
        } else {
            socialInitSendData.put("isPGSLogin", true);
            socialInitSendData.put("playername", playerName);
            socialInitSendData.put("playerid", playerId);
            C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, socialInitSendData, null);
        }
    }
    
    /**
     * Central handler for hub responses. It dispatches on the response "type", which equals the
     * request path. A non-zero error_code becomes "hub error(<code>)" with FailOperation. The
     * callback object is cast per branch: usually a completion handler, an init handler for
     * "device/registered", and the upload parameter for "upload/image_with_json".
     */
    final void FnHubCallbackWithJSON(JSONObject json, Object callback) {
        LogE(json.toString());
        
        C2SModuleError error = null;
        C2SModuleArgument recvData = null;
        try {
            recvData = new C2SModuleArgument(json);
        } catch (JSONException e) {
            e.printStackTrace();
            error = new C2SModuleError("JSONException", Code.InvalidJsonFormat);
        }
        
        String type = recvData.getString("type");
        int errorCode = recvData.getInteger("error_code");        
        if (errorCode != 0) {
            error = new C2SModuleError("hub error(" + errorCode + ")", Code.FailOperation);
        }
        // This is the first of two steps in creating a guest. The new guest_uid is committed under
        // the hub uid key before "guest/auth" is requested, because the "guest/auth" branch reads
        // that key back and returns it as vid.
        if ("guest/create".equals(type)) {            
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error != null) {
                progressLogin = false;
                C2SModuleArgument returnArg = new C2SModuleArgument();
                returnArg.put("type", "guest");
                C2SModuleCompletionHandlerList.Run(completionHandler, returnArg, error);
                return;                                            
            }
            
            String uid = recvData.getString("guest_uid");
            
            SharedPreferences.Editor pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE).edit();
            pref.putString(LAST_HUB_UID, uid);
            pref.commit();            
            
            JSONObject jobject = new JSONObject();
            try {
                jobject.put("guest_uid", uid);
            } catch (JSONException e) {
                e.printStackTrace();
                progressLogin = false;
                C2SModuleArgument returnArg = new C2SModuleArgument();
                returnArg.put("type", "guest");
                C2SModuleCompletionHandlerList.Run(completionHandler, returnArg, new C2SModuleError("JSONException", Code.FailConvertToJsonFormat));
                return;
            }
            
            // The same callback object is passed on, so the original login handler gets the final
            // "guest/auth" result. A failure to start ends the login with "fail guest auth".
            int ret = libPeppermint.asyncRequest("guest/auth", jobject, new C2SModuleSnsHubClosure30(this, callback));
            if (ret < 0) {
                progressLogin = false;
                C2SModuleArgument returnArg = new C2SModuleArgument();
                returnArg.put("type", "guest");
                C2SModuleCompletionHandlerList.Run(completionHandler, returnArg, new C2SModuleError("fail guest auth", Code.FailOperation));
            }
            
        } else if ("guest/auth".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            // The login ends here whatever the outcome, so a new LoginInternal can run once this
            // response is handled.
            progressLogin = false;
            if (error != null) {
                C2SModuleArgument returnArg = new C2SModuleArgument();
                returnArg.put("type", "guest");
                C2SModuleCompletionHandlerList.Run(completionHandler, returnArg, error);                                            
                return;                                            
            }
            
            // is_auth false is reported as an Unknown error, but the stored uid is still returned
            // as vid next to it.
            boolean isAuth = recvData.getBoolean("is_auth");
            if (!isAuth) {
                error = new C2SModuleError("is auth:false", Code.Unknown);                
            }
            
            SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
            String vid = pref.getString(LAST_HUB_UID, null);            
            
            C2SModuleArgument returnArg = new C2SModuleArgument();
            returnArg.put("type", "guest");
            returnArg.put("vid", vid);
            C2SModuleCompletionHandlerList.Run(completionHandler, returnArg, error);
        } else if ("auth".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            // On failure, the hub and authorized credentials are removed, while the guest pair is
            // kept. TryAuthLogout, by contrast, removes all six keys.
            progressLogin = false;
            if (error != null) {
                SharedPreferences.Editor pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE).edit();
                pref.remove(LAST_HUB_SESSION_TOKEN);
                pref.remove(LAST_HUB_UID);
                pref.remove(LAST_AUTH_SESSION_TOKEN);
                pref.remove(LAST_AUTH_VID);
                pref.commit();
                
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
                return;
            }
            
            /** login success */
            String sessionToken = recvData.getString("sessionkey");
            // Hub login succeeded. The session and uid are committed before TryAuthLogin, which
            // reads them back from preferences and fails with "hubSessionToken or hubUID is Empty"
            // if they are missing.
            String uid = recvData.getString("uid");
            SharedPreferences.Editor pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE).edit();
            pref.putString(LAST_HUB_SESSION_TOKEN, sessionToken);
            pref.putString(LAST_HUB_UID, uid);
            pref.commit();            
            
            TryAuthLogin(completionHandler, false);
            
        } else if ("user/me/notifications".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error != null) {
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
                return;
            }

            // The counters go into inherited fields so that the "user/me" branch, which runs next,
            // can attach them to the user it returns.
            newMessageCount = recvData.getInteger("new_messages");
            newFriendCount = recvData.getInteger("new_friend_count");
            newRequestCount = recvData.getInteger("new_friend_request");
            
            int ret = libPeppermint.asyncRequest("user/me", null, new C2SModuleSnsHubClosure31(this, callback));
            if (ret < 0) {
                C2SModuleCompletionHandlerList.Run(completionHandler, null, new C2SModuleError("user error(" + ret + ")", Code.FailOperation));
            }
        } else if ("user/me".equals(type) || "users".equals(type) || "user".equals(type) || type.startsWith("user/")) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error != null) {
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
            } else {   
                Object[] arr =(Object[])recvData.getObject("user_list");            
                C2SModuleArgument resultArg = new C2SModuleArgument();                
                
                // uid2vid is read while holding the vid2uid monitor, so every vid lookup for one
                // response happens inside one locked block.
                synchronized (vid2uid) {                    
                    if (arr != null) {
                        // The result array always has the same length as user_list. A user whose
                        // uid has no vid leaves a null slot at its position. For example, three
                        // users with the middle one unmapped give [a, null, c].
                        Object[] objects = new Object[arr.length];
                        int index = 0;
                        for (Object ui : arr) {
                            C2SModuleArgument args = ConvertUserInfoToDictionary((C2SModuleArgument)ui);    
                            String vid = (String)uid2vid.get(args.get("uid"));
                            if (TextUtils.isEmpty(vid)) {
                                // users without a known vid leave an empty slot
                                index++;
                                continue;
                            } else {
                                args.put("vid", vid);
                            }
                            objects[index++] = args;                            
                        }
                        resultArg.put("list", objects);
                    } else {
                        // A single user (no user_list) is always returned as a one-element list.
                        // Its vid may be null when uid2vid has no entry, and only "user/me" gets
                        // the three counters.
                        Object[] objects = new Object[1];
                        C2SModuleArgument args = ConvertUserInfoToDictionary(recvData);
                        if ("user/me".equals(type)) {
                            args.put("newMessageCount", newMessageCount);
                            args.put("newFriendCount", newFriendCount);
                            args.put("newRequestCount", newRequestCount);
                        }
                        args.put("vid", (String)uid2vid.get(args.get("uid")));
                        objects[0] = args;
                        resultArg.put("list", objects);
                    } // end if
                } // end synchronized
                C2SModuleCompletionHandlerList.Run(completionHandler, resultArg, error);
            }// end if~else 
        } else if ("friends".equals(type) || "friends/other".equals(type) || "friends/game".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error != null) {
                // On error, the handler still gets empty arrays for the requested groups:
                // "friends" gets game and other, "friends/other" gets other, and "friends/game"
                // gets game.
                C2SModuleArgument resultArg = new C2SModuleArgument();
                if ("friends".equals(type)) {
                    resultArg.put("game", new Object[0]);
                    resultArg.put("other", new Object[0]);
                } else if ("friends/other".equals(type)) {
                    resultArg.put("other", new Object[0]);
                } else {
                    resultArg.put("game", new Object[0]);
                }
                C2SModuleCompletionHandlerList.Run(completionHandler, resultArg, error);
            } else {
                // Every friend's uid is collected into uid_list for a follow-up lookup on a
                // background thread. That lookup uses the authorized credentials, falling back to
                // the guest pair.
                JSONArray jsonArray = new JSONArray();
                Object[] friend_list = (Object[])recvData.getObject("friend_list");            
                for (Object uid : friend_list) {
                    jsonArray.put(((C2SModuleArgument)uid).getString("uid"));
                }
                JSONObject jsonObject = new JSONObject();
                SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);                
                String lastUseVid = pref.getString(LAST_AUTH_VID, null);
                String lastSessionToken = pref.getString(LAST_AUTH_SESSION_TOKEN, null);
                
                if (TextUtils.isEmpty(lastUseVid) || TextUtils.isEmpty(lastSessionToken)) {
                    lastUseVid = pref.getString(LAST_GUEST_VID, null);
                    lastSessionToken = pref.getString(LAST_GUEST_SESSION_TOKEN, null);
                }
                
                try {
                    jsonObject.put("appid", C2SModuleAppInfo.getInstance().getAppId());
                    jsonObject.put("did", ActiveUser.getDID());
                    jsonObject.put("vid", lastUseVid);
                    jsonObject.put("sessionkey", lastSessionToken);
                    jsonObject.put("platform", "hub");
                    jsonObject.put("uid_list", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    C2SModuleCompletionHandlerList.Run(
                            completionHandler,
                            recvData,
                            new C2SModuleError("logincenter friends error(friends sendData JSONException)",
                                    Code.FailConvertToJsonFormat));

                    return;
                }
                
                new Thread(new C2SModuleSnsHubClosure32(this, jsonObject, completionHandler, type, jsonArray, recvData, friend_list)).start();
            }
        } else if ("logout".equals(type)) {
            // A logout response hands its own data to TryAuthLogout, which clears local
            // credentials and notifies the server.
            TryAuthLogout(recvData, (C2SModuleCompletionHandler)callback);            
        } else if ("guest/acquire_uid".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            // On a non-zero error_code, the login ends and the handler gets the error with no
            // data.
            if (errorCode != 0) {
                progressLogin = false;
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
                return;
            }
            
            // The acquired uid is stored in the inherited formalVid field before the background
            // step starts.
            formalVid = recvData.getString("uid");
            final String vid = formalVid;
            new Thread(new C2SModuleSnsHubClosure33(this, vid, completionHandler, callback)).start();
            
        } else if ("guest/bind".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error != null) {
                progressLogin = false;
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
                return;
            }
            
            // A bind that returns no uid is treated as failure. Otherwise the uid replaces the
            // stored hub uid before the next background step.
            String uid = recvData.getString("uid");
            if (uid == null) {
                progressLogin = false;
                C2SModuleCompletionHandlerList.Run(completionHandler, null, new C2SModuleError("vid is missing", Code.FailOperation));
                return;
            }
            
            SharedPreferences.Editor pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE).edit();
            pref.putString(LAST_HUB_UID, uid);
            pref.commit();
            
            new Thread(new C2SModuleSnsHubClosure34(this, completionHandler, callback)).start();
            
        } else if ("message/write".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error != null) {
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
                return;
            } else {
                Object object = recvData.getObject("uid");
                if (object != null) {
                    // The uid field is a comma-separated string. Every token goes into the uid
                    // array, but only tokens with a known vid go into the vid list. For example,
                    // "u1,u2" with only u1 mapped gives uid {u1,u2} and vid {v1}.
                    StringTokenizer token = new StringTokenizer((String)object, ",");
                    String[] uid = new String[token.countTokens()];
                    ArrayList<String> vidList = new ArrayList<String>();
                    
                    int index = 0;
                    while (token.hasMoreElements()) {
                        String newToken = token.nextToken();
                        uid[index++] = newToken;
                        String tokenVid = (String)uid2vid.get(newToken);
                        if (!TextUtils.isEmpty(tokenVid)) {
                            vidList.add(tokenVid);                            
                        }
                    }
                    
                    String[] newVid = new String[vidList.size()];                    
                    for (int i=0; i<newVid.length; ++i) {
                        newVid[i] = vidList.get(i);
                    }
                
                    Object[] arr = new Object[1];
                    if (!(object instanceof Object[])) {
                        arr[0] = object;
                    }
                    
                    C2SModuleArgument sendArg = new C2SModuleArgument();
                    sendArg.put("uid", uid);
                    sendArg.put("vid", newVid);
                    C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
                } else {
                    C2SModuleCompletionHandlerList.Run(completionHandler, null, new C2SModuleError("vid or uid is missing", Code.FailOperation));
                }
            }
        } else if ("wall/write".equals(type) || "wall/write_by_user".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            // Wall posts report only success or the error; no data is returned.
            C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
        } else if ("upload/image_with_json".equals(type)) {
            // Here the callback is the upload parameter built in PostInternal, not a handler. It
            // carries the original post argument needed for the second step.
            C2SModuleSnsHub$C2SModuleSnsImageUploadParameter inParam = (C2SModuleSnsHub$C2SModuleSnsImageUploadParameter)callback;            
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)inParam.completionHandler;
            if (error != null) {
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
            } else {
               String imgUrl = recvData.getString("img_url");
               
               C2SModuleArgument sendArg = new C2SModuleArgument((C2SModuleArgument)inParam.arg);
               sendArg.remove("image");
               sendArg.put("imageURL", imgUrl);
               
               PostInternalNext(sendArg, completionHandler);
            }

        } else if ("device/registered".equals(type)) {
            // On error, the module is marked unauthorized. Otherwise the flag follows
            // is_registered. The init handler is called directly rather than through the handler
            // list.
            final C2SModuleSnsInitCompletionHandler completionHandler = (C2SModuleSnsInitCompletionHandler)callback;
            if (error != null) {
                social.isAuthorized = false;
            } else {                
                social.isAuthorized = recvData.getBoolean("is_registered");
            }
            
            completionHandler.onComplete(error);
        } else if ("savedata/upload".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            
            C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
        } else if ("savedata/download".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error == null) {
                // A retry request turns into OperationPending. A success returns at once, so the
                // final Run below runs only for an error or a retry.
                boolean reties = recvData.getBoolean("retry_required");
                if (reties) {
                    error = new C2SModuleError("retry", Code.OperationPending);
                } else {
                    String recvGameData = recvData.getString("data");
                    String recvGameDataHash = recvData.getString("hash");
                    // Missing data or hash are passed on as empty strings, so the handler always
                    // gets both keys on success.
                    if (recvGameData == null) {
                        recvGameData = "";
                    }
                    if (recvGameDataHash == null) {
                        recvGameDataHash = "";
                    }
                    
                    C2SModuleArgument sendArg = new C2SModuleArgument();
                    sendArg.putData("data", recvGameData);
                    sendArg.putData("hash", recvGameDataHash);
                    C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, null);
                    return;                    
                }
            }
            
            C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
        } else if ("message/get_invitations".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error != null) {
                C2SModuleArgument sendArg = new C2SModuleArgument();
                sendArg.put("type", "getInvitations");
                C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
                return;
            }

            // If the messages field cannot be cast, messages keeps its empty default, and the
            // handler still gets type "getInvitations" with no error.
            Object[] messages = new Object[0];
            try {
                messages = (Object[])recvData.getObject("messages");
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            C2SModuleArgument sendArg = new C2SModuleArgument();
            sendArg.put("type", "getInvitations");
            sendArg.put("messages", messages);
            C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
        } else if ("message/noticount".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            if (error != null) {
                C2SModuleArgument sendArg = new C2SModuleArgument();
                sendArg.put("type", "message");
                C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
                return;
            }

            // messages_count is read from the nested "data" object. Any exception along the way,
            // such as missing data, a wrong type or a missing count, becomes FailOperation
            // "messages data is null."
            try {
                Object data = recvData.getObject("data");
                JSONObject jdata = ((C2SModuleArgument)data).toJSONObject();
                if ( jdata != null){
                    int messageCount = jdata.getInt("messages_count");
                    C2SModuleArgument sendArg = new C2SModuleArgument();                    
                    sendArg.put("type", "message");
                    sendArg.put("messageCount", messageCount);
                    C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
                }else{
                    error =new C2SModuleError("messages data is null.", Code.FailOperation);
                    C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
                }
            } catch (Exception e) {
                error = new C2SModuleError("messages data is null.", Code.FailOperation);
                C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
            }           
        } else if ("friends/facebook".equals(type)) {
            final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
            
            if (error != null) {
                C2SModuleArgument sendArg = new C2SModuleArgument();
                sendArg.put("service", "facebook");
                sendArg.put("type", "friendsList");
                C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
                return;
            }

            // Mirrors the hub "friends" branch: the uids from "data" are sent for a follow-up
            // lookup on a background thread, using the same credential fallback.
            JSONArray jsonArray = new JSONArray();
            Object[] friend_list = (Object[])recvData.getObject("data");
            for (Object uid : friend_list) {
                jsonArray.put(((C2SModuleArgument)uid).getString("uid"));
            }
            JSONObject jsonObject = new JSONObject();
            
            SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);                
            String lastUseVid = pref.getString(LAST_AUTH_VID, null);
            String lastSessionToken = pref.getString(LAST_AUTH_SESSION_TOKEN, null);
            
            if (TextUtils.isEmpty(lastUseVid) || TextUtils.isEmpty(lastSessionToken)) {
                lastUseVid = pref.getString(LAST_GUEST_VID, null);
                lastSessionToken = pref.getString(LAST_GUEST_SESSION_TOKEN, null);
            }
            
            try {
                jsonObject.put("appid", C2SModuleAppInfo.getInstance().getAppId());
                jsonObject.put("did", ActiveUser.getDID());
                jsonObject.put("vid", lastUseVid);
                jsonObject.put("sessionkey", lastSessionToken);
                jsonObject.put("platform", "hub");
                jsonObject.put("uid_list", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                C2SModuleCompletionHandlerList.Run(
                        completionHandler,
                        recvData,
                        new C2SModuleError("logincenter facebook friends error(friends sendData JSONException)",
                                Code.FailConvertToJsonFormat));

                return;
            }
                
            new Thread(new C2SModuleSnsHubClosure35(this, jsonObject, completionHandler, jsonArray, recvData, friend_list)).start();
        }        
     }

    /**
     * Handles googleplus social responses. Error code 2004 maps to CancelOperation, and any other
     * non-zero code to FailOperation, with error_msg appended. Only "social/connect" is acted on;
     * other types are ignored without calling the handler.
     */
    final void FnHubGoogleplusCallback(JSONObject json, Object callback) {
         LogE(json.toString());
         
         C2SModuleError error = null;
         C2SModuleArgument recvData = null;
         try {
             recvData = new C2SModuleArgument(json);
         } catch (JSONException e) {
             e.printStackTrace();
             error = new C2SModuleError("JSONException", Code.InvalidJsonFormat);
         }
         
         String service = recvData.getString("service");
         String type = recvData.getString("type");
         int errorCode = recvData.getInteger("error_code");
         String errorMsg = recvData.getString("error_msg");
         
         if (errorCode != 0) {            
             // 2004: dialog cancelled by the user
             if (2004 == errorCode) {
                 error = new C2SModuleError("hub error(" + errorCode + "), " + errorMsg, Code.CancelOperation);
             } else {
                 error = new C2SModuleError("hub error(" + errorCode + "), " + errorMsg, Code.FailOperation);
             }
         }
         
         if ("social/connect".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             
             // 1300: restart the PGS login process
             if (errorCode == 1300) {
                 // On 1300, the PGS login process starts again with no argument, and this handler
                 // is not called.
                 C2SModuleSns.PGSLoginProc((C2SModuleArgument) null);
             } else if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 sendArg.put("type", "connect");
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                        
             } else {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 sendArg.put("type", "connect");
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                        
             }
         }
     }
    
    /**
     * Handles facebook social responses and dispatches on their "type". Codes 3000, 2001 and 2004
     * map to CancelOperation, and any other non-zero code to FailOperation, with error_msg
     * appended.
     */
    final void FnHubFacebookCallback(JSONObject json, Object callback) {
        LogE(json.toString());
         
        C2SModuleError error = null;
        C2SModuleArgument recvData = null;
        try {
            recvData = new C2SModuleArgument(json);
        } catch (JSONException e) {
            e.printStackTrace();
            error = new C2SModuleError("JSONException", Code.InvalidJsonFormat);
        }
         
         String service = recvData.getString("service");
         String type = recvData.getString("type");
         int errorCode = recvData.getInteger("error_code");
         String errorMsg = recvData.getString("error_msg");
         
         if (errorCode != 0) {            
            // 3000: dialog cancelled by the user
            if (3000 == errorCode || 2001 == errorCode || 2004 == errorCode) {
                 error = new C2SModuleError("hub error(" + errorCode + "), " + errorMsg, Code.CancelOperation);
            } else {
                 error = new C2SModuleError("hub error(" + errorCode + "), " + errorMsg, Code.FailOperation);
            }
         }
         
         if ("social/request_invitation_list".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             
             // On error, "other" and "game" are empty C2SModuleArgument objects. On success,
             // "other" becomes an Object[] of users and "game" stays an empty argument.
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();         
                 sendArg.put("service", service);
                 sendArg.put("other", new C2SModuleArgument());
                 sendArg.put("game", new C2SModuleArgument());
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
             } else {
                 Object[] object = (Object[])recvData.getObject("users");
                 
                 List<C2SModuleArgument> arrayList = new LinkedList<C2SModuleArgument>();
                 
                 // Each returned user becomes facebookId, nickName and profileImageURL. country is
                 // added only when present.
                 for (int i = 0; i < object.length; i++) {
                     C2SModuleArgument friendArg = (C2SModuleArgument)object[i];
                     
                     C2SModuleArgument userArg = new C2SModuleArgument();
                     userArg.put("facebookId", friendArg.getString("uid"));
                     userArg.put("nickName", friendArg.getString("name"));
                     if (friendArg.getString("country") != null) {
                         userArg.put("country", friendArg.getString("country"));
                     }
                     
                     userArg.put("profileImageURL", friendArg.getString("picture"));
                     arrayList.add(userArg);
                 }
             
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 
                 sendArg.put("game", new C2SModuleArgument());
                 sendArg.put("other", arrayList.toArray(new Object[arrayList.size()]));
                 sendArg.put("service", service);
                 
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
             }
         } else if ("social/send_app_invitation".equals(type) || "social/invite_dialog".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                 
             } else {
                 
                 // Recipients are returned under "facebookId" whichever service sent them. A
                 // failed cast leaves the empty array.
                 Object[] values = new Object[0];
                 try {
                    values = (Object[])recvData.getObject("receivers");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 sendArg.put("facebookId", values);
                 
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
             }
         } else if ("social/received_invite".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 sendArg.put("type", "receivedInvite");
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
             } else {
                 // The received invitations are passed on unchanged under "receivedInvite".
                 Object object = recvData.getObject("data");
                 
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("receivedInvite", object);
                 sendArg.put("service", service);
                 sendArg.put("type", "receivedInvite");
                 
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
             }             
         } else if ("social/user_profile_image".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
             } else {
                 Object object = recvData.getObject("url");
                 
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("url", object);
                 sendArg.put("service", service);
                 
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                     
             }
         } else if ("social/request_user_profile".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                     
             } else {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 try {
                     // The fields are read from the raw JSON with getString, which throws when a
                     // key is missing. The first missing field stops the copy, and the handler
                     // then gets the fields copied so far plus an error.
                     sendArg.put("uid", json.get("uid"));
                     sendArg.put("e-mail", json.getString("email"));
                     sendArg.put("gender", json.getString("gender"));
                     sendArg.put("language", json.getString("language"));
                     sendArg.put("country", json.getString("country"));
                     sendArg.put("screen_name", json.getString("screen_name"));
                     sendArg.put("username", json.getString("username"));
                     sendArg.put("second_email", json.getString("second_email"));
                     sendArg.put("about", json.getString("about"));
                     sendArg.put("service", service);
                 } catch (JSONException e) {
                     e.printStackTrace();
                     error = new C2SModuleError("request user profile error", Code.FailOperation);
                 }
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                     
             }
         } else if ("social/logout".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                     
             } else {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 try {
                     // result 1 maps to true and any other number to false. A missing result field
                     // becomes an error.
                     if (json.getInt("result") == 1) {
                         sendArg.putData("result", true);
                     } else {
                         sendArg.putData("result", false);
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                     error = new C2SModuleError("facebook request error. (logout)", Code.FailOperation);
                 }
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                     
             }
         } else if ("social/is_authorized".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                     
             } else {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 try {
                     // Same rule: is_authorized 1 means true, and a missing field becomes
                     // "facebook request error. (authorized)".
                     if (json.getInt("is_authorized") == 1) {
                         sendArg.putData("isAuthorized", true);
                     } else {
                         sendArg.putData("isAuthorized", false);
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                     error = new C2SModuleError("facebook request error. (authorized)", Code.FailOperation);
                 }
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error); 
             }
         } else if ("social/share_app_activity".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);                     
             } else {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error); 
             }         
         } else if ("social/request_user_token".equals(type)) {
             final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
             if (error != null) {
                 C2SModuleArgument sendArg = new C2SModuleArgument();
                 sendArg.put("service", service);
                 sendArg.put("type", "friendsList");
                 C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
             } else {
                 // The whole token response is sent unchanged as the parameters of the hub
                 // "friends/facebook" request, whose branch in FnHubCallbackWithJSON gives the
                 // final result.
                 int ret = libPeppermint.asyncRequest("friends/facebook", json, new C2SModuleSnsHubClosure36(this, completionHandler));
                 if (ret < 0) {
                     error = new C2SModuleError("friends/facebook asyncRequest error(" + ret + ")", Code.FailOperation);
                     C2SModuleArgument sendArg = new C2SModuleArgument();
                     sendArg.put("service", service);
                     sendArg.put("type", "friendsList");
                     C2SModuleCompletionHandlerList.Run(completionHandler, sendArg, error);
                 }
             }
         }
    }    
    
    /**
     * Every dialog close resets progressShow and calls the handler with no data and no error,
     * whatever the response holds.
     */
    final void FnHubDialogCallback(JSONObject json, Object callback) {
       progressShow = false;
       
       final C2SModuleCompletionHandler completionHandler = (C2SModuleCompletionHandler)callback;
       C2SModuleCompletionHandlerList.Run(completionHandler, null, null);
    }

    /**
     * Maps hub user fields to this module's names: id becomes nickName, name becomes alias,
     * picture becomes profileImageURL, and fbid becomes facebookId. birthday, fbid, email and
     * gender are added only when non-null; the other six keys are always set, even when their
     * value is null.
     */
    private C2SModuleArgument ConvertUserInfoToDictionary(C2SModuleArgument src) {
        C2SModuleArgument retArray = new C2SModuleArgument();
        retArray.put("uid", src.getObject("uid"));
        retArray.put("nickName", src.getObject("id"));
        retArray.put("alias", src.getObject("name"));
        retArray.put("profileImageURL", src.getObject("picture"));
        retArray.put("country", src.getObject("country"));
        retArray.put("comment", src.getObject("comment"));
        
        String birthday = src.getString("birthday");
        if (birthday != null) {
            retArray.put("birthDay", birthday);
        }
        String username = src.getString("fbid");
        if (username != null) {
            retArray.put("facebookId", username);
        }
        String email = src.getString("email");
        if (email != null) {
            retArray.put("e-mail", email);
        }
        String gender = src.getString("gender");
        if (gender != null) {
            retArray.put("gender", gender);
        }
        
        return retArray;
    }
    
    /**
     * Needs a stored hub session and uid; if either is missing, it fails at once and ends the
     * login. isBind is only passed on to the background closure; the "auth" branch passes false.
     */
    private C2SModuleError TryAuthLogin(C2SModuleCompletionHandler completionHandler, boolean isBind) {
        C2SModuleError error = null;
        
        JSONObject jobject = new JSONObject();
        SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
        String hubSession = pref.getString(LAST_HUB_SESSION_TOKEN, null);
        String hubUID = pref.getString(LAST_HUB_UID, null);

        if (TextUtils.isEmpty(hubSession) || TextUtils.isEmpty(hubUID)) {
            progressLogin = false;
            error = new C2SModuleError("logincenter TryAuthLogin error(hubSessionToken or hubUID is Empty)", Code.FailOperation);
            C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
            return error;
        }
        
        String appId = C2SModuleAppInfo.getInstance().getAppId();
        String did = ActiveUser.getDID();
        String vid = pref.getString(LAST_AUTH_VID, null);
        String session = pref.getString(LAST_AUTH_SESSION_TOKEN, null);
        String guestVid = pref.getString(LAST_GUEST_VID, null);
        String guestSession = pref.getString(LAST_GUEST_SESSION_TOKEN, null);
        try {
            jobject.put("appid", appId);
            jobject.put("did", did);
            jobject.put("platform", "hub");
            jobject.put("uid", hubUID);
            jobject.put("token", hubSession);
            // prefer the authorized account, fall back to the guest account
            if (!TextUtils.isEmpty(vid)) {
                jobject.put("vid", vid);
                jobject.put("sessionkey", session);
            } else {
                jobject.put("vid", guestVid);
                jobject.put("sessionkey", guestSession);
            }
            jobject.put("country", ModuleManager.getDatas(weakActivity.get()).getCountry());
            jobject.put("language", ModuleManager.getDatas(weakActivity.get()).getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
            progressLogin = false;
            error = new C2SModuleError("logincenter TryAuthLogin error(auth sendData JSONException)", Code.FailConvertToJsonFormat);
            C2SModuleCompletionHandlerList.Run(completionHandler, null, error);
            return error;
        }

        // The guest vid and hub uid are passed to the closure along with the request, which runs
        // on a background thread.
        new Thread(new C2SModuleSnsHubClosure37(this, jobject, completionHandler, guestVid, hubUID, isBind)).start();
        error = new C2SModuleError();
        
        return error;
    }
    
    /**
     * A caller-supplied error is kept when auth cannot start; otherwise a new "auth(<code>)" error
     * is made. For example, null in and -1 from auth give "auth(-1)". A successful start always
     * replaces the error with an empty one.
     */
    final C2SModuleError TryHubLogin(C2SModuleError error, C2SModuleCompletionHandler completionHandler) {
        int ret = libPeppermint.auth(new C2SModuleSnsHubClosure38(this, completionHandler));
        
        if (ret < 0) {
            progressLogin = false;
            if (error == null) {
                error = new C2SModuleError("auth(" + ret + ")", Code.FailOperation);
            }
        } else {
            error = new C2SModuleError();
        }
        
        return error;
    }
    
    final void UpdateUser(final C2SModuleArgument arg, C2SModuleError error, final C2SModuleCompletionHandler completionHandler) {
        // A non-null error ends the login and reports it along with the caller's argument, and no
        // request is sent.
        if (error != null) {
            progressLogin = false;
            C2SModuleCompletionHandlerList.Run(completionHandler, arg, error);
            
            return;
        }
        
        SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
        // The update request uses the hub credentials plus the guest vid and session, never the
        // authorized pair. update_vid comes from the "select" key that customSelect copied in.
        String uid = pref.getString(LAST_HUB_UID, null);
        String token = pref.getString(LAST_HUB_SESSION_TOKEN, null);
        String vid = pref.getString(LAST_GUEST_VID, null);
        String session = pref.getString(LAST_GUEST_SESSION_TOKEN, null);
        
        JSONObject jobject = new JSONObject();
        String appId = C2SModuleAppInfo.getInstance().getAppId();
        String did = ActiveUser.getDID();
        String updateVid = arg.getString("select");
        try {
            jobject.put("appid", appId);
            jobject.put("did", did);
            jobject.put("vid", vid);
            jobject.put("sessionkey", session);
            jobject.put("platform", "hub");
            jobject.put("uid", uid);
            jobject.put("token", token);
            jobject.put("update_vid", updateVid);
            jobject.put("country", ModuleManager.getDatas(weakActivity.get()).getCountry());
            jobject.put("language", ModuleManager.getDatas(weakActivity.get()).getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
            progressLogin = false;
            C2SModuleCompletionHandlerList.Run(completionHandler, null, new C2SModuleError("logincenter UpdateUser error(UpdateUser sendData JSONException)", Code.FailConvertToJsonFormat));
            return;
        }
        
        new Thread(new C2SModuleSnsHubClosure39(this, jobject, completionHandler, vid, uid)).start();
    }
    
    /**
     * Copies only errno, vid, sessionkey and the four block fields into a new login response.
     */
    final C2SModuleNetwork$ResponseLoginData convertResponseUpdateDataToResponseLoginData(C2SModuleNetwork$ResponseUpdateData inData) {
        C2SModuleNetwork$ResponseLoginData outData = new C2SModuleNetwork$ResponseLoginData();
        
        outData.errno = inData.errno;
        outData.vid = inData.vid;
        outData.sessionkey =  inData.sessionkey;
        
        outData.block_title = inData.block_title;
        outData.block_message = inData.block_message;
        outData.block_button = inData.block_button;
        outData.block_action = inData.block_action;
        
        return outData;
    }
    
    private void TryAuthLogout(C2SModuleArgument sendData, final C2SModuleCompletionHandler completionHandler) {
        SharedPreferences pref = weakActivity.get().getPreferences(Activity.MODE_PRIVATE);
        // The credentials are read before the keys are removed, so the server request can still
        // name the vid and session being logged out.
        String lastUseVid = pref.getString(LAST_AUTH_VID, null);
        String lastSessionToken = pref.getString(LAST_AUTH_SESSION_TOKEN, null);
        
        if (TextUtils.isEmpty(lastUseVid) || TextUtils.isEmpty(lastSessionToken)) {
            lastUseVid = pref.getString(LAST_GUEST_VID, null);
            lastSessionToken = pref.getString(LAST_GUEST_SESSION_TOKEN, null);
        }
        
        // All six credential keys are cleared before the server is contacted, so the local logout
        // happens even if the request below fails.
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(LAST_HUB_UID);
        edit.remove(LAST_HUB_SESSION_TOKEN);
        edit.remove(LAST_AUTH_VID);
        edit.remove(LAST_AUTH_SESSION_TOKEN);
        edit.remove(LAST_GUEST_VID);
        edit.remove(LAST_GUEST_SESSION_TOKEN);
        edit.commit();
        
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("appid", C2SModuleAppInfo.getInstance().getAppId());
            jobject.put("did", ActiveUser.getDID());
            jobject.put("vid", lastUseVid);
            jobject.put("sessionkey", lastSessionToken);
         } catch (JSONException e) {
             e.printStackTrace();
             // If the body cannot be built, the handler gets the original sendData with
             // FailConvertToJsonFormat, and no request is started.
             C2SModuleCompletionHandlerList.Run(completionHandler, sendData, new C2SModuleError("logincenter logout error(logout sendData JSONException)", Code.FailConvertToJsonFormat));
             return;
         }
        
        // The server logout runs on a background thread, and its closure gets sendData to pass
        // back with the result.
        new Thread(new C2SModuleSnsHubClosure40(this, jobject, completionHandler, sendData)).start();
    }
    
}
