/*
 * Runnable that builds the dialog through the outer instance's onCreateProgressDialog, stores it
 * in the static progressDialog field that the dismiss runnable also reads, and shows it; any
 * exception is only printed.
 */
package com.daldavel.module.inapp.tstore;

class TstoreBilling$12
  implements Runnable
{
  final TstoreBilling this$0;
  
  TstoreBilling$12(TstoreBilling paramTstoreBilling)
  {
    this.this$0 = paramTstoreBilling;
  }
  
  @Override
  public void run()
  {
    try
    {
      TstoreBilling.progressDialog = this.this$0.onCreateProgressDialog();
      TstoreBilling.progressDialog.show();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
