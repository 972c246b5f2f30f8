package com.daldavel.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* Receives the alarm of a local push registered with Push.registerLocalpush when it comes due. */
public class LocalPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Push.ACTION_LOCAL_PUSH.equals(intent.getAction()) && intent.getExtras() != null) {
            Push.getInstance(context).onLocalPush(intent.getExtras());
        }
    }
}
