/*
 * Runnable that LebiStoreHelperClosure3 posts when verification fails; it logs the failure result
 * and reports it to the listener on the Handler's thread.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

class LebiStoreHelper$3$2 implements Runnable {
	final LebiStoreHelperClosure3 parent;
	private final HiveIAPResult handlerResult;
	private final LebiStoreHelper$OnLebiStoreVerifyOrderListener listener;

	LebiStoreHelper$3$2(LebiStoreHelperClosure3 parent, HiveIAPResult result, LebiStoreHelper$OnLebiStoreVerifyOrderListener listener) {
		this.parent = parent;
		this.handlerResult = result;
		this.listener = listener;
	}

	public void run() {
		LebiStore.logger.w("[LebiStoreHelper] verifyOrder result: " + String.valueOf(this.handlerResult));
		// No purchase exists on this path, so the listener always receives null as its second
		// argument.
		this.listener.onLebiStoreVerifyOrderListener(this.handlerResult, null);
	}
}
