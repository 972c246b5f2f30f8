/*
 * Delivers the error response that HiveIAPNetwork$1$1$1 builds when adding the availability flags
 * to the body throws JSONException. It is posted to the same handler as the success path, so the
 * listener sees both outcomes on one thread.
 */
package com.daldavel.module.hiveiap;

class HiveIAPNetwork$1$1$1$2 implements Runnable
{
    final HiveIAPNetwork$1$1$1 outer;
    private final HiveIAPNetwork$OnRequestNetworkTaskListener listener;
    private final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd;
    private final HiveIAPNetwork$ResponseMarket resp;
    
    HiveIAPNetwork$1$1$1$2(final HiveIAPNetwork$1$1$1 outer, final HiveIAPNetwork$OnRequestNetworkTaskListener listener, final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, final HiveIAPNetwork$ResponseMarket resp) {
        this.outer = outer;
        this.listener = listener;
        this.requestCmd = requestCmd;
        this.resp = resp;
    }
    
    @Override
    public void run() {
        this.listener.onRequestNetworkTaskListener(this.requestCmd, this.resp);
    }
}
