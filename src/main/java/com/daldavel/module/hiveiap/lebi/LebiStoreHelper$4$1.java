/*
 * Runnable that LebiStoreHelperClosure4 posts after a successful balance query, so the balance
 * listener gets the parsed LebiBalance on the Handler's thread.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

class LebiStoreHelper$4$1 implements Runnable {
	final LebiStoreHelperClosure4 parent;
	private final LebiStoreHelper$OnLebiStoreBalanceListener listener;
	private final String resultMsg;
	private final LebiBalance lebiBalance;

	LebiStoreHelper$4$1(
			LebiStoreHelperClosure4 parent, LebiStoreHelper$OnLebiStoreBalanceListener listener, String resultMsg, LebiBalance lebiBalance) {
		this.parent = parent;
		this.listener = listener;
		this.resultMsg = resultMsg;
		this.lebiBalance = lebiBalance;
	}

	public void run() {
		// Result code 0 marks success here, paired with the server's result message.
		this.listener.onLebiStoreBalanceListener(new HiveIAPResult(0, this.resultMsg), this.lebiBalance);
	}
}
