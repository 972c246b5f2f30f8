/*
 * Runnable that only calls processPurchasedData on the outer TstoreBilling instance it was built
 * with.
 */
package com.daldavel.module.inapp.tstore;

class TstoreBilling$2
  implements Runnable
{
  final TstoreBilling this$0;
  
  TstoreBilling$2(TstoreBilling paramTstoreBilling)
  {
    this.this$0 = paramTstoreBilling;
  }
  
  @Override
  public void run()
  {
    this.this$0.processPurchasedData();
  }
}
