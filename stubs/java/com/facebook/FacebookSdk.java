/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;

    public interface InitializeCallback {
        void onInitialized();
    }

    /* Reads the app id from the manifest meta-data com.facebook.sdk.ApplicationId, as the SDK does. */
    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        applicationContext = context.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
            applicationId = id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
