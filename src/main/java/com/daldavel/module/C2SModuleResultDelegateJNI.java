/*
 * Passes module results to native code. The result is serialized to JSON with the shared gson, the
 * error becomes a code and a message, and all of it goes to the native function with the stored
 * handle.
 */
package com.daldavel.module;

public class C2SModuleResultDelegateJNI implements C2SModuleResultDelegate {
    private long nativeHandle;

    private static native void JNIResultDelegate(long handle, int api, String result, int code, String message);

    public C2SModuleResultDelegateJNI(long handle) {
        this.nativeHandle = handle;
    }

    @Override
    public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument result, C2SModuleError e) {
        String jsonString = null;
        int exceptionCode = 0;
        String exceptionMsg = null;
        try {
            jsonString = C2SModule.gson.toJson(result);
        } catch (Exception ignored) {
        }
        // With no error the code stays 0 and the message stays null, and a serialization failure
        // sends null JSON.
        if (e != null) {
            exceptionCode = e.getCode().getValue();
            exceptionMsg = e.getMessage();
        }
        // The API is sent as its enum ordinal, so reordering the C2SModuleApi constants changes
        // the numbers that native code receives.
        JNIResultDelegate(this.nativeHandle, api.ordinal(), jsonString, exceptionCode, exceptionMsg);
    }
}
