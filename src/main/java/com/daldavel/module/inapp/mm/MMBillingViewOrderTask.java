package com.daldavel.module.inapp.mm;

class MMBillingViewOrderTask implements Runnable {
	final MMBillingView view;
	
	private final int quantity;
	
	MMBillingViewOrderTask(MMBillingView view, int quantity) {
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
