/*
 * Carries a purchase result from the worker that ran the request to the listener. The worker
 * builds it with its own command and response and posts it to a Handler, and run forwards the pair
 * once the handler executes it.
 */
package com.daldavel.module.hiveiap;

// Hands a purchase response to the listener on the handler's thread.
class HiveIAPNetwork$1$4
  implements Runnable
{
  final HiveIAPNetwork$1 task;
  private final HiveIAPNetwork$OnRequestNetworkTaskListener listener;
  private final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd;
  private final HiveIAPNetwork$ResponsePurchase responsePurchase;
  
  HiveIAPNetwork$1$4(HiveIAPNetwork$1 task, HiveIAPNetwork$OnRequestNetworkTaskListener listener, Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, HiveIAPNetwork$ResponsePurchase responsePurchase)
  {
    this.task = task;
    this.listener = listener;
    this.requestCmd = requestCmd;
    this.responsePurchase = responsePurchase;
  }
  
  public void run()
  {
    this.listener.onRequestNetworkTaskListener(this.requestCmd, this.responsePurchase);
  }
}
