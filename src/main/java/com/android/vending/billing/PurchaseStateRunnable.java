/*
 * When run, forwards a purchase state change to the shared observer in
 * BillingService.purchaseObserver and then logs it.
 */
package com.android.vending.billing;

class PurchaseStateRunnable implements Runnable
  {
    final BillingService service;

    PurchaseStateRunnable(BillingService service)
    {
      this.service = service;
    }

    public void run()
    {
      BillingService.purchaseObserver.onPurchaseStateChange();
      System.out.println("onPurchaseStateChange");
    }
  }
