/*
 * Maps the module's social-network requests onto one SocialMedia library instance. Each request
 * method checks its argument, stores the caller's handler under an api key, starts the library
 * call and returns an empty error at once. FnSocialMediaCB turns each library reply into a
 * C2SModuleArgument map or a FailOperation error, then pops the handler stored under the matching
 * key. Login takes two steps: a successful login starts a local user lookup, and the shared
 * isLogin flag makes onLocalUser finish the login instead of a user request. Activity lifecycle
 * events reach the library only when it exists.
 */
package com.daldavel.module.internal.sns.kakao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.daldavel.appinfo.AppInfo;
import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleSns;
import com.daldavel.module.C2SModuleSns.C2SModuleSnsInitCompletionHandler;
import com.daldavel.module.socialmedia.SocialMedia;
import com.daldavel.module.socialmedia.SocialMediaCallback;

import java.util.LinkedList;

public class C2SModuleSnsKakao extends C2SModuleSns  {

    /**
     * Created once in the constructor. The lifecycle forwarders still check it for null before
     * each call.
     */
    SocialMedia libSocialMedia = null;

    // Set while a login waits for the local user lookup that completes it
    boolean isLogin = false;

    /**
     * Binds the library to the activity that weakActivity holds when this module is built. A
     * single FnSocialMediaCB receives every reply, and as an inner class it reads and writes this
     * object's fields.
     */
    public C2SModuleSnsKakao() {
        Activity activity = (Activity)weakActivity.get();
        libSocialMedia = new SocialMedia(activity, new FnSocialMediaCB());
    }

	@Override
    public void Initialize(C2SModuleArgument obj, final C2SModuleSnsInitCompletionHandler handler) {
        // The app id, secret and redirect URI are all looked up in AppInfo under the same provider
        // key.
        String appId = AppInfo.getInstance().getSocialAppId("Kakao");
        String secretKey = AppInfo.getInstance().getSocialAppSecret("Kakao");
        String redirectURI = AppInfo.getInstance().getSocialRedirectURI("Kakao");
        // The boolean from the library's initialize call becomes the authorization state. The
        // handler is then completed with an empty error whether initialize returned true or false.
        social.isAuthorized = this.libSocialMedia.initialize(1, appId, secretKey, redirectURI);
        handler.onComplete(new C2SModuleError());
    }

    @Override
    protected C2SModuleError SessionInternal(C2SModuleArgument obj, final C2SModuleCompletionHandler handler) {
        final Activity activity = (Activity)weakActivity.get();
        // The token is read and the handler called later on the UI thread. The method itself
        // returns its empty error before either happens.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                C2SModuleArgument result = new C2SModuleArgument();
                result.put("sessionToken", libSocialMedia.getAccessToken());
                handler.onComplete(result, null);
            }
        });
        return new C2SModuleError();
    }

    @Override
    protected C2SModuleError LoginInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        // The handler is stored before login starts, so it is already there when onLogin or
        // onLocalUser pops SnsLogin.
        C2SModule.completionHandlerList.Push(C2SModuleApi.SnsLogin, handler);
        libSocialMedia.login();
        return new C2SModuleError();
    }

    @Override
    protected C2SModuleError LogoutInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        C2SModule.completionHandlerList.Push(C2SModuleApi.SnsLogout, handler);
        libSocialMedia.logout();
        return new C2SModuleError();
    }

    @Override
    protected C2SModuleError UnregisterInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        C2SModule.completionHandlerList.Push(C2SModuleApi.SnsUnregister, handler);
        libSocialMedia.unregister();
        return new C2SModuleError();
    }

    @Override
    protected C2SModuleError UserInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        // A null argument is allowed. Any "vid" entry is rejected with NotSupported, so this call
        // can only fetch the signed-in user's own profile.
        if (obj != null) {
            Object vidsObj = obj.getObject("vid");
            if (vidsObj != null) {
                return new C2SModuleError("invalid argument", C2SModuleError.Code.NotSupported);
            }
        }
        C2SModule.completionHandlerList.Push(C2SModuleApi.SnsUser, handler);
        // isLogin is false on this path, so onLocalUser answers this request under SnsUser.
        libSocialMedia.localUser();
        return new C2SModuleError();
    }

    @Override
    protected C2SModuleError FriendsInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        C2SModule.completionHandlerList.Push(C2SModuleApi.SnsFriends, handler);
        libSocialMedia.friends();
        return new C2SModuleError();
    }

    @Override
    protected C2SModuleError MessageInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        // obj is dereferenced without a null check. A "vid" receiver is required by both the plain
        // and the link branch.
        String receiverId = obj.getString("vid");
        if (receiverId == null) {
            return new C2SModuleError("vid is empty", C2SModuleError.Code.InvalidArg);
        }
        Object images = obj.getObject("image");
        // When there is no "image", a plain text message is sent with the message and app link.
        // When there is one, a template link message is sent instead.
        if (images == null) {
            String message = obj.getString("message");
            String appLinkURL = obj.getString("appLinkURL");
            C2SModule.completionHandlerList.Push(C2SModuleApi.SnsMessage, handler);
            libSocialMedia.sendMessage(receiverId, message, appLinkURL);
        } else {
            String templateId = obj.getString("templateId");
            // templateId is required only on the image branch. Returning here, before Push, leaves
            // no handler stored.
            if (templateId == null) {
                return new C2SModuleError("invalid argument", C2SModuleError.Code.InvalidArg);
            }
            String jsonMetaData = obj.getString("jsonMetaData");
            Bitmap bitmap = null;
            if (images != null) {
                // The image is accepted as a Bitmap, as encoded image bytes, or as a Base64 string
                // of those bytes. For example, a Base64 string is decoded to bytes, and those
                // bytes are then decoded to a Bitmap.
                if (images instanceof Bitmap) {
                    bitmap = (Bitmap) images;
                } else if (images instanceof byte[]) {
                    bitmap = BitmapFactory.decodeByteArray((byte[]) images, 0, ((byte[]) images).length);
                } else if (images instanceof String) {
                    byte[] decodedByteArray = Base64.decode((String) images, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
                } else {
                    return new C2SModuleError("invalid argument", C2SModuleError.Code.InvalidArg);
                }
            }
            String appLinkURL = obj.getString("appLinkURL");
            // Push comes only after every check has passed, so each error return above leaves the
            // handler list unchanged.
            C2SModule.completionHandlerList.Push(C2SModuleApi.SnsMessage, handler);
            libSocialMedia.sendLinkMessage(receiverId, jsonMetaData, bitmap, templateId, appLinkURL);
        }
        return new C2SModuleError();
    }

    @Override
    protected C2SModuleError PostInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        String message = obj.getString("message");
        Object image = obj.getObject("image");

        // A story post needs both a message and an image. Missing either returns InvalidArg
        // without storing the handler.
        if (message == null || image == null) {
            return new C2SModuleError("invalid argument", C2SModuleError.Code.InvalidArg);
        }
        
        Bitmap bitmap;
        // Converts the image the same three ways as MessageInternal. Any other type is rejected
        // before Push.
        if (image instanceof Bitmap) {
            bitmap = (Bitmap)image;
        } else if (image instanceof byte[]) {
            bitmap = BitmapFactory.decodeByteArray((byte[])image, 0, ((byte[])image).length);
        } else if (image instanceof String) {
            byte[] decodedByteArray = Base64.decode((String)image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
        } else {
            return new C2SModuleError("invalid argument", C2SModuleError.Code.InvalidArg);
        }
        C2SModule.completionHandlerList.Push(C2SModuleApi.SnsPost, handler);
        libSocialMedia.postStory(bitmap, message);
        return new C2SModuleError();
    }

    /**
     * Show, SaveData and LoadData all return NotSupported at once and never store or call the
     * handler.
     */
    @Override
    protected C2SModuleError ShowInternal(C2SModuleArgument obj, final C2SModuleCompletionHandler handler) {
        return new C2SModuleError("not support", C2SModuleError.Code.NotSupported);
    }
    
    @Override
    protected C2SModuleError SaveDataInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        return new C2SModuleError("not support", C2SModuleError.Code.NotSupported);
    }
    
    @Override
    protected C2SModuleError LoadDataInternal(C2SModuleArgument obj, C2SModuleCompletionHandler handler) {
        return new C2SModuleError("not support", C2SModuleError.Code.NotSupported);
    }
/**
 * Each lifecycle hook forwards to the library's matching activity method when the library exists.
 */
@Override
    public void onResumeInternal() {
    	if (libSocialMedia != null){
           libSocialMedia.onActivityResumed();
    	}		
	}

	@Override
	public void onPauseInternal() {
		if (libSocialMedia != null){
           libSocialMedia.onActivityPaused();
		}
	}

	/**
	 * Request code, result code and intent are passed on unchanged.
	 */
	@Override
	public void onActivityResultInternal(int requestCode, int resultCode,
			Intent data) {
		if (libSocialMedia != null){
           libSocialMedia.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected C2SModuleError PGSLoginProcInternal(C2SModuleArgument obj,
			C2SModuleCompletionHandler handler) {
		return null;
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        
    }
    
	@Override
	protected C2SModuleError ConnectInternal(C2SModuleArgument obj,
			C2SModuleCompletionHandler handler) {
		return null;
	}
	
	@Override
	public void onStartInternal() {
		if (libSocialMedia != null){
           libSocialMedia.onActivityStarted();
		}
	}

	@Override
	public void onStopInternal() {
		if (libSocialMedia != null){
           libSocialMedia.onActivityStopped();
		}
	}

	@Override
	public void onRestartInternal() {
		if (libSocialMedia != null){
           libSocialMedia.onActivityRestarted();
		}
	}

	@Override
	public void onWindowFocusChangedInternal(boolean hasFocus) {
		if (libSocialMedia != null){
           libSocialMedia.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onNewIntentInternal(Intent intent) {
		if (libSocialMedia != null){
           libSocialMedia.onNewIntent(intent);
		}
	}

	@Override
	public void onDestroyInternal() {
		if (libSocialMedia != null){
           libSocialMedia.onActivityDestroyed();
		}
	}

	/**
	 * Library replies for each operation land here. A nonzero resultCode counts as failure, and
	 * resultString becomes the error message.
	 */
	class FnSocialMediaCB implements SocialMediaCallback {
    @Override
        public void onLogin(int resultCode, String resultString, Object resultObject, Object extraObject) {
        // A failed login pops SnsLogin with a FailOperation error and no result.
        if (resultCode != 0) {
            completionHandlerList.Pop(C2SModuleApi.SnsLogin, null, new C2SModuleError(resultString, C2SModuleError.Code.FailOperation));
        } else {
            // Success does not yet complete the login. The flag is set and the user lookup
            // started, and onLocalUser pops SnsLogin once the user id is known.
            isLogin = true;
            libSocialMedia.localUser();
        }
    }

    @Override
    public void onLogout(int resultCode, String resultString, Object resultObject, Object extraObject) {
        C2SModuleError error = null;
        if (resultCode != 0) {
            error = new C2SModuleError(resultString, C2SModuleError.Code.FailOperation);
        }
        completionHandlerList.Pop(C2SModuleApi.SnsLogout, null, error);
    }

    @Override
    public void onUnregister(int resultCode, String resultString, Object resultObject, Object extraObject) {
        C2SModuleError error = null;
        if (resultCode != 0) {
            error = new C2SModuleError(resultString, C2SModuleError.Code.FailOperation);
        }
        completionHandlerList.Pop(C2SModuleApi.SnsUnregister, null, error);
    }

    @Override
    public void onLocalUser(int resultCode, String resultString, Object resultObject1, Object resultObject2, Object extraObject) {
        // resultObject2 is cast to a User before the result code is checked.
        SocialMediaCallback.User user = (SocialMediaCallback.User) resultObject2;
        C2SModuleError error = null;
        // The flag is cleared first, so the next lookup is answered as a plain SnsUser request.
        if (isLogin) {
            isLogin = false;
            if (resultCode != 0) {
                error = new C2SModuleError(resultString, C2SModuleError.Code.FailOperation);
                completionHandlerList.Pop(C2SModuleApi.SnsLogin, null, error);
            } else {
                String sessionToken = libSocialMedia.getAccessToken();
                
                C2SModuleArgument SnsSession = new C2SModuleArgument();
                SnsSession.put("sessionToken", sessionToken);
                // The new session token goes to the delegate under SnsSession before the login
                // handler gets the vid and the token.
                delegate.C2SModuleResult(C2SModuleApi.SnsSession, SnsSession, null);
                
                C2SModuleArgument SnsLogin = new C2SModuleArgument();
                SnsLogin.put("vid", user.user_id);
                SnsLogin.put("sessionToken", sessionToken);
                completionHandlerList.Pop(C2SModuleApi.SnsLogin, SnsLogin, null);
            }
        } else {
            // A non-null result map is popped even on failure, along with the error.
            C2SModuleArgument result = new C2SModuleArgument();
            if (resultCode == 0) {
                C2SModuleArgument userInfo = new C2SModuleArgument();
                userInfo.put("vid", user.user_id);
                userInfo.put("nickName", user.nickname);
                userInfo.put("profileImageURL", user.profile_image_url);
                // "list" holds exactly one entry, the local user, to keep the shape of a
                // multi-user reply.
                result.put("list", new Object[] { userInfo });
            } else {
                error = new C2SModuleError(resultString, C2SModuleError.Code.FailOperation);
            }
            completionHandlerList.Pop(C2SModuleApi.SnsUser, result, error);
        }
    }

    @Override
    public void onFriends(int resultCode, String resultString, Object resultObject1, Object resultObject2, Object extraObject) {
        C2SModuleArgument result = new C2SModuleArgument();
        C2SModuleError error = null;
        // Friends are split by appFriend. For example, three friends with one app friend give
        // "game" a length of 1 and "other" a length of 2.
        if (resultCode == 0) {
            LinkedList<Object> gameList = new LinkedList<Object>();
            LinkedList<Object> otherList = new LinkedList<Object>();
            SocialMediaCallback.User[] friends = (SocialMediaCallback.User[]) resultObject2;
            for (int loop = 0; loop < friends.length; loop++) {
                C2SModuleArgument friend = new C2SModuleArgument();
                friend.put("vid", friends[loop].user_id);
                friend.put("nickName", friends[loop].nickname);
                friend.put("profileImageURL", friends[loop].profile_image_url);
                friend.put("messageBlocked", friends[loop].message_blocked);
                if (friends[loop].appFriend) {
                    gameList.add(friend);
                } else {
                    otherList.add(friend);
                }
            }
            // Both keys are always set on success, as empty arrays when no friend falls into a
            // group.
            result.put("other", otherList.toArray(new Object[otherList.size()]));
            result.put("game", gameList.toArray(new Object[gameList.size()]));
        } else {
            error = new C2SModuleError(resultString, C2SModuleError.Code.FailOperation);
        }
        completionHandlerList.Pop(C2SModuleApi.SnsFriends, result, error);
    }

    @Override
    public void onSendMessage(int resultCode, String resultString, Object resultObject, Object extraObject) {
        if (resultCode != 0) {
            completionHandlerList.Pop(C2SModuleApi.SnsMessage, null, new C2SModuleError(resultString, C2SModuleError.Code.FailOperation));
        } else {
            completionHandlerList.Pop(C2SModuleApi.SnsMessage, null, null);
        }
    }

    @Override
    public void onSendLinkMessage(int resultCode, String resultString, Object resultObject, Object extraObject) {
        if (resultCode != 0) {
            completionHandlerList.Pop(C2SModuleApi.SnsMessage, null, new C2SModuleError(resultString, C2SModuleError.Code.FailOperation));
        } else {
            completionHandlerList.Pop(C2SModuleApi.SnsMessage, null, null);
        }
    }

    @Override
    public void onPostStory(int resultCode, String resultString, Object resultObject, Object extraObject) {
        if (resultCode != 0) {
            completionHandlerList.Pop(C2SModuleApi.SnsPost, null, new C2SModuleError(resultString, C2SModuleError.Code.FailOperation));
        } else {
            completionHandlerList.Pop(C2SModuleApi.SnsPost, null, null);
        }
    }

    /**
     * Required by the interface, but left empty.
     */
    @Override
    @Deprecated
    public void onSendPaymentInfo(int resultCode, String resultString, Object resultObject, Object extraObject) {
    }

    /**
     * Required by the interface, but left empty.
     */
    @Override
    @Deprecated
    public void onCheckBanner(int resultCode, String resultString, Object resultObject1, Object resultObject2) {
    }
}
}
