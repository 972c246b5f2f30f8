/*
 * Bridges the service check to the network call. When the check reports whether the billing
 * service could be bound, it starts a new thread that runs HiveIAPNetwork$1$1$1 with that flag and
 * the stored body, command, handler and listener.
 */
package com.daldavel.module.hiveiap;

import android.os.Handler;

import org.json.JSONObject;

class HiveIAPNetwork$1$1 implements HiveIAPNetwork$OnCheckGoogleServiceFinishedListener
{
    final HiveIAPNetwork$1 outer;
    private final JSONObject body;
    private final Handler mHandler;
    private final int requestCode;
    private final HiveIAPNetwork$OnRequestNetworkTaskListener listener;
    private final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd;
    
    HiveIAPNetwork$1$1(final HiveIAPNetwork$1 outer, final JSONObject body, final int requestCode, final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, final Handler mHandler, final HiveIAPNetwork$OnRequestNetworkTaskListener listener) {
        this.outer = outer;
        this.body = body;
        this.requestCode = requestCode;
        this.requestCmd = requestCmd;
        this.mHandler = mHandler;
        this.listener = listener;
    }
    
    @Override
    public void onCheckGoogleServiceFinishedListener(final boolean bAvailable) {
        // A new thread per callback keeps the blocking HTTP exchange, limited by the 15000 ms
        // connect and read timeouts, off the thread that delivered the result.
        new Thread(new HiveIAPNetwork$1$1$1(this, this.body, bAvailable, this.requestCode, this.requestCmd, this.mHandler, this.listener)).start();
    }
}
