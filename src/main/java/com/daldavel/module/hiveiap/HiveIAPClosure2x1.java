/*
 * Runnable that reports a failed initialize response to the market listener, using code -1008
 * (HIVEIAP_BAD_RESPONSE) and a null market-id array.
 */
package com.daldavel.module.hiveiap;

class HiveIAPClosure2x1
  implements Runnable
{
  final HiveIAPClosure2 closure;
  private final HiveIAPInterface$OnMarketListener listener;
  
  HiveIAPClosure2x1(HiveIAPClosure2 closure, HiveIAPInterface$OnMarketListener listener)
  {
    this.closure = closure;
    this.listener = listener;
  }
  
  public void run()
  {
    HiveIAP.logger.w("[HiveIAP] onMarketListener: initialize response error");
    this.listener.onMarketListener(new HiveIAPResult(-1008, "[HiveIAP] initialize response error"), null);
  }
}
