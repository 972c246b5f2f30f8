/*
 * Adapts the helper's balance callback to the public balance listener by reposting it onto the
 * given handler, so the listener runs on that handler's thread.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;

import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.lebi.LebiStoreHelper$OnLebiStoreBalanceListener;

class LebiStoreClosure4 implements LebiStoreHelper$OnLebiStoreBalanceListener {
	final LebiStore store;
	private final Handler handler;
	private final HiveIAPInterface$OnBalanceListener listener;

	LebiStoreClosure4(LebiStore store, Handler handler, HiveIAPInterface$OnBalanceListener listener) {
		this.store = store;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void onLebiStoreBalanceListener(final HiveIAPResult result, final LebiBalance lebiBalance) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// On failure the balance is reported as 0 and lebiBalance is never read, so a null
				// balance object cannot crash here.
				listener.onBalanceListener(result, result.isSuccess() ? lebiBalance.getTotal() : 0);
			}
		});
	}
}
