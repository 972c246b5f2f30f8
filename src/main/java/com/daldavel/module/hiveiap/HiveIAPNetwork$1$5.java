/*
 * Does the same hand-off as the purchase case, for purchase-check results. The worker constructs
 * it with the listener, the command and the ResponsePurchaseCheck it got back, posts it to the
 * Handler, and run passes them on typed as a base Response.
 */
package com.daldavel.module.hiveiap;

// Hands a purchase-check response to the listener on the handler's thread.
class HiveIAPNetwork$1$5
  implements Runnable
{
  final HiveIAPNetwork$1 task;
  private final HiveIAPNetwork$OnRequestNetworkTaskListener listener;
  private final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd;
  private final HiveIAPNetwork$ResponsePurchaseCheck responsePurchaseCheck;
  
  HiveIAPNetwork$1$5(HiveIAPNetwork$1 task, HiveIAPNetwork$OnRequestNetworkTaskListener listener, Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, HiveIAPNetwork$ResponsePurchaseCheck responsePurchaseCheck)
  {
    this.task = task;
    this.listener = listener;
    this.requestCmd = requestCmd;
    this.responsePurchaseCheck = responsePurchaseCheck;
  }
  
  public void run()
  {
    this.listener.onRequestNetworkTaskListener(this.requestCmd, this.responsePurchaseCheck);
  }
}
