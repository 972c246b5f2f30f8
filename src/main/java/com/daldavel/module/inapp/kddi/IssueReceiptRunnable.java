/*
 * Runnable that asks the view's client to issue a receipt, passing appid, the view, and the pid,
 * addtionalInfo and uid read from billingViewData.
 */
package com.daldavel.module.inapp.kddi;

class IssueReceiptRunnable implements Runnable {
	final KDDIBillingView view;

	IssueReceiptRunnable(KDDIBillingView v) {
		view = v;
	}

	public void run() {
		view.kddi.issueReceipt(view.appid, view, view.billingViewData.getString("pid"), view.billingViewData.getString("addtionalInfo"), view.billingViewData.getString("uid"));
	}
}
