/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/*
 * Sign-in goes to the Facebook app (Intent action com.facebook.katana.ProxyAuth, extras client_id
 * and scope) for a result; the answer carries access_token, user_id and granted_scopes, or
 * error, or RESULT_CANCELED, as the Facebook app answers.
 */
public class LoginManager {
    public static final String ACTION_PROXY_AUTH = "com.facebook.katana.ProxyAuth";
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra("access_token");
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
                    String scopes = data.getStringExtra("granted_scopes");
                    ArrayList<String> granted = new ArrayList<String>(TextUtils.isEmpty(scopes) ? new ArrayList<String>() : Arrays.asList(scopes.split(",")));
                    AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), data.getStringExtra("user_id"), granted);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken, new HashSet<String>(granted)));
                } else if (resultCode == Activity.RESULT_CANCELED && (data == null || data.getStringExtra("error") == null)) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException(data == null ? "no result" : data.getStringExtra("error")));
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_PROXY_AUTH);
        intent.putExtra("client_id", FacebookSdk.getApplicationId());
        intent.putExtra("scope", TextUtils.join(",", permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }
}
