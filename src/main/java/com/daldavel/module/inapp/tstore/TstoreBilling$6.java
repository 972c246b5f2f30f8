/*
 * Runnable that sets the outer instance's mPlugin from getPlugin, passing that instance's
 * isUseTestServer flag.
 */
package com.daldavel.module.inapp.tstore;

class TstoreBilling$6
  implements Runnable
{
  final TstoreBilling this$0;
  
  TstoreBilling$6(TstoreBilling paramTstoreBilling)
  {
    this.this$0 = paramTstoreBilling;
  }
  
  @Override
  public void run()
  {
    this.this$0.mPlugin = this.this$0.getPlugin(this.this$0.isUseTestServer);
  }
}
