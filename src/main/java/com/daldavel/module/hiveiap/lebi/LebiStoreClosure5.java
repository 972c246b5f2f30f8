/*
 * Handles messages sent to the store's charge handler. Message 0 starts a fresh balance query for
 * the stored user and clears the store's reference to this handler.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Message;

import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPUser;

class LebiStoreClosure5 extends ShowChargeHandler {
	final LebiStore store;
	private final HiveIAPUser user;
	private final HiveIAPInterface$OnBalanceListener listener;

	LebiStoreClosure5(LebiStore store, HiveIAPUser user, HiveIAPInterface$OnBalanceListener listener) {
        this.store = store;
		this.user = user;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
            store.balance(user, listener);
			store.showChargeHandler = null;
		}
		// Messages with any other value only reach the base Handler handling.
		super.handleMessage(msg);
	}
}
