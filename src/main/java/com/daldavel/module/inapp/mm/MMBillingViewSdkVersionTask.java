/*
 * Reads the SDK version into the view and logs it, fetching the Purchase singleton first if
 * initialization has not yet set it.
 */
package com.daldavel.module.inapp.mm;

import mm.purchasesdk.Purchase;

class MMBillingViewSdkVersionTask implements Runnable {
	final MMBilling$MMBillingView view;
	
	MMBillingViewSdkVersionTask(MMBilling$MMBillingView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		if(view.purchase == null) {
			view.purchase = Purchase.getInstance();
		}
		
		view.SDKVersion = view.purchase.getSDKVersion(view.billingViewActivity);
		MMBilling.LogI("SDK Version : " + view.SDKVersion);
	}
}
