/*
 * Runnable that LebiStoreHelperClosure3 posts to its Handler after a successful order
 * verification, so the verify-order listener gets the parsed purchase on that Handler's thread.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

class LebiStoreHelper$3$1 implements Runnable {
	final LebiStoreHelperClosure3 parent;
	private final LebiStoreHelper$OnLebiStoreVerifyOrderListener listener;
	private final String resultMsg;
	private final PurchaseInfo purchaseInfo;

	LebiStoreHelper$3$1(LebiStoreHelperClosure3 parent, LebiStoreHelper$OnLebiStoreVerifyOrderListener listener, String resultMsg, PurchaseInfo purchaseInfo) {
		this.parent = parent;
		this.listener = listener;
		this.resultMsg = resultMsg;
		this.purchaseInfo = purchaseInfo;
	}

	public void run() {
		// Result code 0 marks success here, paired with the server's result message.
		this.listener.onLebiStoreVerifyOrderListener(new HiveIAPResult(0, this.resultMsg), this.purchaseInfo);
	}
}
