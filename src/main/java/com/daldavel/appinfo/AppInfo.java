package com.daldavel.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/*
 * The keys the app declares for the social SDKs, read from the <meta-data> of its manifest's <application>:
 * "<social>AppId", "<social>AppSecret" and "<social>RedirectURI" (social names as in Constants, e.g. "Kakao").
 */
public class AppInfo {
    private static AppInfo instance = new AppInfo();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public String getSocialAppId(String social) {
        return getMetaData(social + "AppId");
    }

    public String getSocialAppSecret(String social) {
        return getMetaData(social + "AppSecret");
    }

    public String getSocialRedirectURI(String social) {
        return getMetaData(social + "RedirectURI");
    }

    private String getMetaData(String key) {
        Context context = ApplicationContextProvider.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data == null || data.get(key) == null) {
                return null;
            }
            return String.valueOf(data.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
