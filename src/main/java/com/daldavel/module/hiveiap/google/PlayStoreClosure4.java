/*
 * Completes a restore once a batch of purchases has been consumed. It clears the stored
 * in-progress purchase markers and collects each catalog product whose market pid matches a
 * consumed purchase's sku, setting that purchase's JSON as the product's receipt. It then clears
 * isPurchasing and reports success with the collected products to the restore listener.
 */
package com.daldavel.module.hiveiap.google;

import android.text.TextUtils;

import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.MarketProduct;

import java.util.ArrayList;
import java.util.List;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;

class PlayStoreClosure4 implements PlayStoreHelper.OnConsumeMultiFinishedListener {
	final PlayStore playStore;
	
	private final HiveIAPInterface$OnRestoreListener listener;
	
	PlayStoreClosure4(PlayStore playStore, HiveIAPInterface$OnRestoreListener listener) {
		this.playStore = playStore;
		this.listener = listener;
	}
	
	@Override
	public void onConsumeMultiFinished(List purchases, List results) {
		PlayStore.logger.d("[HiveIAP] PlayStore Multi Consumption finished. Purchases: " + purchases + ", results: " + results);
		
		PlayStore.logger.i("[HiveIAP] PlayStore Restore End consumption flow.");
		// All consume process, remove purchase transaction flag.
		HiveIAPProperties.getInstance(playStore.context).loadProperties();
		// The markers are cleared once the whole batch is done, whether or not each consumption
		// succeeded.
		HiveIAPProperties.getInstance(playStore.context).setProperty("purchase_transaction", "purchase_transaction_none");
		HiveIAPProperties.getInstance(playStore.context).setProperty("purchase_transaction_game_pid", "");
		HiveIAPProperties.getInstance(playStore.context).storeProperties();
		
		List<MarketProduct> restoredProducts = new ArrayList<MarketProduct>();
		// Results are read at the same index as purchases, so results must hold at least
		// purchases.size() entries. The loop stops at the first failed result: with results [ok,
		// fail, ok] only the first purchase's product is returned.
		for (int i = 0; i < purchases.size(); i++) {
			if (((PlayStoreResult) results.get(i)).isFailure()) {
				break;
			}
			// Purchases whose sku matches no product are skipped, and only the first matching
			// product gets the receipt.
			for (PlayStoreProduct product : playStore.playStoreProducts) {
				if (TextUtils.equals(((Purchase)purchases.get(i)).getSku(), product.getMarketPid())) {
					product.setReceipt(((Purchase)purchases.get(i)).getOriginalJson());
					restoredProducts.add(product);
					break;
				}
			}
		}
		
		// Restore finished.
		playStore.isPurchasing = false;
		PlayStore.logger.i("[HiveIAP] PlayStore restore success: " + purchases.size());
		// Code 0 is reported even when no product was collected.
		HiveIAP.getInstance(playStore.context).onRestoreFinish(
			new HiveIAPResult(0, "[HiveIAP] PlayStore restore success: " + restoredProducts.size()),
			restoredProducts.toArray(new MarketProduct[restoredProducts.size()]),
			listener
		);
	}
}
