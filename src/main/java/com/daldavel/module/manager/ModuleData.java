package com.daldavel.module.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.daldavel.module.activeuser.ActiveUser;

import java.util.Locale;

/* The app and device data the modules put in their server requests. */
public class ModuleData {
    private static ModuleData instance = null;

    private Context context;
    private String appID;

    private ModuleData(Context context) {
        this.context = context.getApplicationContext();
        this.appID = context.getPackageName();
    }

    public static synchronized ModuleData getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleData(context);
        }
        return instance;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getDID() {
        return ActiveUser.getDID();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getMobileCountryCode() {
        String operator = getNetworkOperator();
        return operator == null || operator.length() < 3 ? null : operator.substring(0, 3);
    }

    public String getMobileNetworkCode() {
        String operator = getNetworkOperator();
        return operator == null || operator.length() < 4 ? null : operator.substring(3);
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    private String getNetworkOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperator();
    }
}
