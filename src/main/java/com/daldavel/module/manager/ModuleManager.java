package com.daldavel.module.manager;

import android.content.Context;

/* Which servers the SDK talks to (live, staging or sandbox), and the device and app data its modules send. */
public class ModuleManager {

    public enum SERVER_STATE {
        LIVE_SERVER,
        STAGING_SERVER,
        SANDBOX_SERVER
    }

    private static ModuleManager instance = new ModuleManager();

    private SERVER_STATE serverState = SERVER_STATE.LIVE_SERVER;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return instance;
    }

    public SERVER_STATE getServerState() {
        return serverState;
    }

    public void setServerState(SERVER_STATE state) {
        serverState = state;
    }

    public static ModuleData getDatas(Context context) {
        return ModuleData.getInstance(context);
    }
}
