/*
 * Runnable whose run only calls processPurchasedData on the captured TstoreBilling instance.
 */
package com.daldavel.module.inapp.tstore;

class TstoreBilling$4
  implements Runnable
{
  final TstoreBilling this$0;
  
  TstoreBilling$4(TstoreBilling paramTstoreBilling)
  {
    this.this$0 = paramTstoreBilling;
  }
  
  @Override
  public void run()
  {
    this.this$0.processPurchasedData();
  }
}
