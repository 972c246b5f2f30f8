/*
 * Starts an order for the pid stored in the view's bundle; a quantity of 1 or less, such as 0,
 * uses the overload without a quantity.
 */
package com.daldavel.module.inapp.mm;

class MMBillingViewOrderTask implements Runnable {
	final MMBilling$MMBillingView view;
	
	private final int quantity;
	
	MMBillingViewOrderTask(MMBilling$MMBillingView view, int quantity) {
		this.view = view;
		this.quantity = quantity;
	}
	
	@Override
	public void run() {
		if(quantity <= 1) {
			view.purchase.order(view.billingViewActivity, view.billingViewData.getString("pid"), view);
		}
		else {
			view.purchase.order(view.billingViewActivity, view.billingViewData.getString("pid"), quantity, view);
		}
	}
}
