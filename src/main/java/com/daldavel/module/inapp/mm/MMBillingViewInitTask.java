/*
 * Sets up the Purchase SDK singleton on the view: it passes the view's appid and the given appkey,
 * sets both timeouts, then initializes with the view as the listener.
 */
package com.daldavel.module.inapp.mm;

import mm.purchasesdk.Purchase;

class MMBillingViewInitTask implements Runnable {
	final MMBilling$MMBillingView view;
	
	private final String appkey;
	
	MMBillingViewInitTask(MMBilling$MMBillingView view, String appkey) {
		this.view = view;
		this.appkey = appkey;
	}
	
	@Override
	public void run() {
		view.purchase = Purchase.getInstance();
		view.purchase.setAppInfo(view.appid, appkey);
		view.purchase.setTimeout(10000, 10000);
		view.purchase.init(view.billingViewActivity, view);
	}
}
