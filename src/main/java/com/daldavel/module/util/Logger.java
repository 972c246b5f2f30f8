package com.daldavel.module.util;

import android.util.Log;

/* A log switch with a tag: the module's messages reach the Android log only while it is switched on. */
public class Logger {
    private final String tag;
    private boolean logged = false;

    Logger(String tag) {
        this.tag = tag;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public void v(String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public void d(String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public void i(String msg) {
        log(Log.INFO, tag, msg);
    }

    public void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public void w(String msg) {
        log(Log.WARN, tag, msg);
    }

    public void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public void e(String msg) {
        log(Log.ERROR, tag, msg);
    }

    public void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private void log(int priority, String tag, String msg) {
        if (logged) {
            Log.println(priority, tag, msg);
        }
    }
}
