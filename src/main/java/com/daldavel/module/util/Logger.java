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
        v(tag, msg);
    }

    public void v(String tag, String msg) {
        if (logged) {
            Log.v(tag, msg);
        }
    }

    public void d(String msg) {
        d(tag, msg);
    }

    public void d(String tag, String msg) {
        if (logged) {
            Log.d(tag, msg);
        }
    }

    public void i(String msg) {
        i(tag, msg);
    }

    public void i(String tag, String msg) {
        if (logged) {
            Log.i(tag, msg);
        }
    }

    public void w(String msg) {
        w(tag, msg);
    }

    public void w(String tag, String msg) {
        if (logged) {
            Log.w(tag, msg);
        }
    }

    public void e(String msg) {
        e(tag, msg);
    }

    public void e(String tag, String msg) {
        if (logged) {
            Log.e(tag, msg);
        }
    }
}
