/*
 * Consumes one purchase after the gateway has answered for it, then reports the outcome together
 * with that gateway response to the purchase listener. A successful consume yields code 0 and the
 * catalog product whose market pid matches the purchase sku, with the purchase JSON set as its
 * receipt. A consume failure, or an exception while starting it, yields code -1011 and no product.
 * Every path clears isPurchasing before onPurchaseFinish is called.
 */
package com.daldavel.module.hiveiap.google;

import android.text.TextUtils;

import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPNetwork;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;

class PlayStoreClosure9x1 implements Runnable {
	final PlayStore playStore;
	
	private final Purchase purchase;
	private final HiveIAPNetwork$Response response;
	private final HiveIAPInterface$OnPurchaseListener purchaseListener;
	
	PlayStoreClosure9x1(PlayStore playStore, Purchase purchase, HiveIAPNetwork$Response response, HiveIAPInterface$OnPurchaseListener purchaseListener) {
		this.playStore = playStore;
		this.purchase = purchase;
		this.response = response;
		this.purchaseListener = purchaseListener;
	}
	
	@Override
	public void run() {
		try {
			// The callback parameter purchase shadows the field, so the product lookup uses the
			// purchase the helper hands back.
			playStore.mHelper.consumeAsync(purchase, new PlayStoreHelper.OnConsumeFinishedListener() {
				@Override
				public void onConsumeFinished(Purchase purchase, PlayStoreResult result) { // Go to purchase success.
					PlayStoreProduct playStoreProduct = null;
					HiveIAPResult finishedResult = null;
					if (result.isSuccess()) {
						PlayStore.logger.i("[HiveIAP] PlayStore purchase successful");
						finishedResult = new HiveIAPResult(0, "[HiveIAP] PlayStore purchase successful");
						// If no product matches the sku, playStoreProduct stays null while the
						// result still carries code 0.
						for (PlayStoreProduct product : playStore.playStoreProducts) {
							if (TextUtils.equals(purchase.getSku(), product.getMarketPid())) {
								playStoreProduct = product;
								// Set receipt information to product item.
								product.setReceipt(purchase.getOriginalJson());
								break;
							}
						}
					} else {
						PlayStore.logger.w("[HiveIAP] PlayStore finish purchase transaction consume error");
						finishedResult = new HiveIAPResult(-1011, "[HiveIAP] PlayStore finish purchase transaction consume error");
					}
					playStore.isPurchasing = false;
					HiveIAP.getInstance(playStore.context).onPurchaseFinish(finishedResult, playStoreProduct, response, purchaseListener);
				}
			});
		} catch (Exception e) {
			// Only failures raised while starting consumeAsync land here, and the listener is then
			// answered at once with no product.
			PlayStore.logger.w("[HiveIAP] PlayStore finish purchase transaction consume exception : " + e.toString());
			playStore.isPurchasing = false;
			HiveIAPResult finishedResult = new HiveIAPResult(
				-1011, "[HiveIAP] PlayStore finish purchase transaction consume exception : " + e.toString());
			HiveIAP.getInstance(playStore.context).onPurchaseFinish(finishedResult, null, response, purchaseListener);
		}
	}
}
