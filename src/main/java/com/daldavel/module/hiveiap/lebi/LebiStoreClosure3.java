/*
 * Receives the order-verification result for a restore and forwards it to the store's
 * finishPurchaseTransaction. The call is reposted onto the given handler, and only the restore
 * listener is passed for reporting.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;

import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.lebi.LebiStoreHelper$OnLebiStoreVerifyOrderListener;

class LebiStoreClosure3  implements LebiStoreHelper$OnLebiStoreVerifyOrderListener {
	final LebiStore store;
	private final Handler handler;
	private final HiveIAPUser user;
	private final String pid;
	private final HiveIAPInterface$OnRestoreListener restoreListener;

	LebiStoreClosure3(LebiStore store, Handler handler, HiveIAPUser user, String pid, HiveIAPInterface$OnRestoreListener restoreListener) {
		this.store = store;
		this.handler = handler;
		this.user = user;
		this.pid = pid;
		this.restoreListener = restoreListener;
	}

	@Override
	public void onLebiStoreVerifyOrderListener(final HiveIAPResult result, final PurchaseInfo purchaseInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null purchaseInfo gives a null bill item id instead of a NullPointerException;
				// the purchase-listener slot is filled with null.
				store.finishPurchaseTransaction(result, user, pid, purchaseInfo == null ? null : purchaseInfo.getBillItemId(), purchaseInfo, null, restoreListener);
			}
		});
	}
}
