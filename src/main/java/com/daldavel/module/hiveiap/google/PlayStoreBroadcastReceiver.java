package com.daldavel.module.hiveiap.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Google Play's com.android.vending.billing.PURCHASES_UPDATED broadcast and hands it on.
 */
public class PlayStoreBroadcastReceiver extends BroadcastReceiver {

    public interface GooglePlayBroadcastListener {
        void receivedBroadcast(Context context, Intent intent);
    }

    private final GooglePlayBroadcastListener mListener;

    public PlayStoreBroadcastReceiver(GooglePlayBroadcastListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.mListener != null) {
            this.mListener.receivedBroadcast(context, intent);
        }
    }
}
