package com.daldavel.appinfo;

import android.app.Application;
import android.content.Context;

/* The app's Application (named in the manifest): it keeps the application context for code that has no Activity at hand. */
public class ApplicationContextProvider extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
