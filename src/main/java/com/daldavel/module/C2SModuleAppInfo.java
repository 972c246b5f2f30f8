package com.daldavel.module;

/* The application id the SDK reports to its servers (the Initialize "appId", the package name by default). */
public class C2SModuleAppInfo {
    private static C2SModuleAppInfo instance = new C2SModuleAppInfo();

    private String appId;

    private C2SModuleAppInfo() {
    }

    public static C2SModuleAppInfo getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
