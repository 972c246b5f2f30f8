/*
 * Runnable that dismisses the static TstoreBilling.progressDialog if one is set; a null field is
 * skipped, and any exception from dismiss is printed rather than rethrown.
 */
package com.daldavel.module.inapp.tstore;

class TstoreBilling$13
  implements Runnable
{
  final TstoreBilling this$0;
  
  TstoreBilling$13(TstoreBilling paramTstoreBilling)
  {
    this.this$0 = paramTstoreBilling;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (TstoreBilling.progressDialog != null) {
        TstoreBilling.progressDialog.dismiss();
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
