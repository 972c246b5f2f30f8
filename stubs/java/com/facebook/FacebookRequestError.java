/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook;

public final class FacebookRequestError {
    private final int statusCode;
    private final String message;

    FacebookRequestError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + statusCode + ", errorMessage: " + message + "}";
    }
}
