/*
 * Continues a purchase once the user's balance is known. It finds the requested game pid in the
 * shop's product list to get its market pid and price, and fails the purchase if no market pid is
 * found. Otherwise it opens a charge dialog when the price is above the balance, or passes the
 * purchase to the store helper. The nested callbacks get the same user, listener, pid and handler,
 * so later steps can report through them.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.Product;

class LebiStoreClosure2 implements HiveIAPInterface$OnBalanceListener {
	final LebiStore store;
	private final String pid;
	private final HiveIAPInterface$OnPurchaseListener purchaseListener;
	private final HiveIAPUser user;
	private final Handler handler;

	LebiStoreClosure2(LebiStore store, String pid, HiveIAPInterface$OnPurchaseListener purchaseListener, HiveIAPUser user, Handler handler) {
		this.store = store;
		this.pid = pid;
		this.purchaseListener = purchaseListener;
		this.user = user;
		this.handler = handler;
	}

	@Override
	public void onBalanceListener(HiveIAPResult result, int balance) {
		double productPrice = 0.0d;
		String marketPid = null;

		Product[] productList = store.shop.getProductList();
		// The loop never breaks, so if several products share the pid, the last match supplies
		// both marketPid and price.
		for (Product product : productList) {
			if (TextUtils.equals(pid, product.getPid())) {
				marketPid = product.getMarketPid();
				productPrice = product.getPrice();
			}
		}

		LebiStore.logger.i("[HiveIAP] LebiStore purchase marketPid: " + marketPid);
		// On this path nothing further is queued, so the -1001 failure is reported and
		// isPurchasing is cleared right here.
		if (TextUtils.isEmpty(marketPid)) {
			LebiStore.logger.w("[HiveIAP] LebiStore purchase error: need shop info for market pid: " + marketPid);
			HiveIAP.getInstance(store.context).onPurchaseFinish(
					new HiveIAPResult(-1001,
							"[HiveIAP] LebiStore purchase error: need shop info for market pid"), null, purchaseListener);
			store.isPurchasing = false;
		} else {
			LebiStore.logger.i("[HiveIAP] LebiStore purchase - productPrice : " + productPrice + ", balance : " + balance);
			// A double price is compared with an int balance: price 6.0 with balance 5 opens the
			// dialog, while price 5.0 with balance 5 buys directly.
			if (productPrice > balance) {
				// Balance too low: offer the charge dialog instead of purchasing.
				LebiChargeDialog chargeDialog = new LebiChargeDialog(store.context,
						balance, new LebiStoreClosure2x1(this , user , purchaseListener , pid , marketPid , handler));
				// The dialog is created here but handed to a runnable posted on the main looper's
				// queue, whatever thread delivered the balance.
				new Handler(Looper.getMainLooper()).post(new LebiStoreClosure2x2(this , chargeDialog));
			} else {
				store.mHelper.purchase(user, pid, marketPid, new LebiStoreClosure2x3(this , handler , user , purchaseListener));
			}
		}
	}
}
