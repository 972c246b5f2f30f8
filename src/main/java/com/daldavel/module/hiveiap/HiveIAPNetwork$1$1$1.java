/*
 * Runs the market request on a worker thread once the service check has a result. It adds the two
 * availability flags to the request body, makes the blocking gateway call, and posts the outcome
 * back through the handler, so the listener is called on the handler's thread rather than on this
 * worker. Success is delivered by HiveIAPNetwork$1$1$1$1 and a JSON failure by
 * HiveIAPNetwork$1$1$1$2.
 */
package com.daldavel.module.hiveiap;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

class HiveIAPNetwork$1$1$1 implements Runnable
{
    final HiveIAPNetwork$1$1 outer;
    private final JSONObject body;
    private final Handler mHandler;
    private final int requestCode;
    private final HiveIAPNetwork$OnRequestNetworkTaskListener listener;
    private final boolean bAvailable;
    private final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd;
    
    HiveIAPNetwork$1$1$1(final HiveIAPNetwork$1$1 outer, final JSONObject body, final boolean bAvailable, final int requestCode, final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, final Handler mHandler, final HiveIAPNetwork$OnRequestNetworkTaskListener listener) {
        this.outer = outer;
        this.body = body;
        this.bAvailable = bAvailable;
        this.requestCode = requestCode;
        this.requestCmd = requestCmd;
        this.mHandler = mHandler;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        try {
            // The puts change the body object that was passed in, so anything else holding that
            // JSONObject sees these keys too.
            this.body.put("google_service_available", this.bAvailable);
            this.body.put("ios_service_available", false);
            // Blocks until the POST ends; network failures come back inside resp as an error
            // result rather than as an exception.
            final HiveIAPNetwork$ResponseMarket resp = (HiveIAPNetwork$ResponseMarket)HiveIAPNetwork.internalRequestNetwork(this.requestCode, this.requestCmd, this.body);
            this.mHandler.post(new HiveIAPNetwork$1$1$1$1(this, this.listener, this.requestCmd, resp));
        }
        catch (JSONException e) {
            HiveIAPNetwork.logger.w("[HiveIAPNetwork] [" + this.requestCode + "] REQUEST_MARKET JSONException: " + e.toString());
            final HiveIAPNetwork$ResponseMarket resp2 = new HiveIAPNetwork$ResponseMarket(new HiveIAPResult(-1008, e.toString()));
            this.mHandler.post(new HiveIAPNetwork$1$1$1$2(this, this.listener, this.requestCmd, resp2));
        }
    }
}
