/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
