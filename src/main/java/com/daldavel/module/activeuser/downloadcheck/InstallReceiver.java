package com.daldavel.module.activeuser.downloadcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldavel.module.activeuser.ActiveUserProperties;

/* Keeps the install referrer; ActiveUser sends it with its configuration request. */
public class InstallReceiver extends BroadcastReceiver {

    public static final String PROPERTY_REFERRER = "install_referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        ActiveUserProperties.loadProperties(context);
        ActiveUserProperties.setProperty(PROPERTY_REFERRER, referrer);
        ActiveUserProperties.storeProperties(context);
    }
}
