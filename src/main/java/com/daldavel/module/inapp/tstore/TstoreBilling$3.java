/*
 * Runnable that keeps the user id given at construction and passes it to the outer instance's
 * requestPurchaseHistory when run.
 */
package com.daldavel.module.inapp.tstore;

class TstoreBilling$3
  implements Runnable
{
  final TstoreBilling this$0;
  private final String val$uid;
  
  TstoreBilling$3(TstoreBilling paramTstoreBilling, String paramString)
  {
    this.this$0 = paramTstoreBilling;
    this.val$uid = paramString;
  }
  
  @Override
  public void run()
  {
    this.this$0.requestPurchaseHistory(this.val$uid);
  }
}
