/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
