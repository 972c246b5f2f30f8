package com.daldavel.module.inapp;

/**
 * Error of a failed purchase: who reported it (errorValue, e.g. "c2s" or a store code), its code and message.
 */
public class InAppCallback$ErrorStateValue {
    public String errorValue;
    public String errorCode;
    public String errorMsg;

    public InAppCallback$ErrorStateValue(String errorValue, String errorCode, String errorMsg) {
        this.errorValue = errorValue;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
