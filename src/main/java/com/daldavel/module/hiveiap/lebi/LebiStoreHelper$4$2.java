/*
 * Runnable that LebiStoreHelperClosure4 posts when the balance query fails; it logs the failure
 * result and reports it to the listener on the Handler's thread.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

class LebiStoreHelper$4$2 implements Runnable {
	final LebiStoreHelperClosure4 parent;
	private final HiveIAPResult handlerResult;
	private final LebiStoreHelper$OnLebiStoreBalanceListener listener;

	LebiStoreHelper$4$2(
			LebiStoreHelperClosure4 parent, HiveIAPResult result, LebiStoreHelper$OnLebiStoreBalanceListener listener) {
		this.parent = parent;
		this.handlerResult = result;
		this.listener = listener;
	}

	public void run() {
		LebiStore.logger.w("[LebiStoreHelper] balance result: " + String.valueOf(this.handlerResult));
		// No balance exists on this path, so the listener always receives null as its second
		// argument.
		this.listener.onLebiStoreBalanceListener(this.handlerResult, null);
	}
}
