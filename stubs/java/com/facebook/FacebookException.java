/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
