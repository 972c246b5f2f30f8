package com.daldavel.module.hiveiap.google;

/**
 * Result of a Google Play billing call: the billing response code and a message.
 */
public class PlayStoreResult {
    int mResponse;
    String mMessage;

    public PlayStoreResult(int response, String message) {
        this.mResponse = response;
        this.mMessage = message;
    }

    public int getResponse() {
        return this.mResponse;
    }

    public String getMessage() {
        return this.mMessage;
    }

    public boolean isSuccess() {
        return this.mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "PlayStoreResult: " + this.mMessage + " (response: " + this.mResponse + ")";
    }
}
