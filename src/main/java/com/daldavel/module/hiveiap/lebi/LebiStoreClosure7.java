/*
 * Completes a purchase or restore when the server answers the purchase request. It turns the
 * response into a result and, on success, clears the saved pending-transaction properties and
 * attaches the receipt to the matching store product. It then resets the store's purchasing flag.
 * The result goes to the purchase listener when one was given, and to the restore listener
 * otherwise.
 */
package com.daldavel.module.hiveiap.lebi;

import android.text.TextUtils;

import com.daldavel.module.hiveiap.Constants.Network.Gateway.REQUEST_NETWORK_API;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$OnRequestNetworkTaskListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;
import com.daldavel.module.hiveiap.HiveIAPNetwork$ResponsePurchase;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.MarketProduct;

import org.json.JSONObject;

class LebiStoreClosure7 implements HiveIAPNetwork$OnRequestNetworkTaskListener {
	final LebiStore store;
	private final String marketPid;
	private final JSONObject receiptJson;
	private final HiveIAPInterface$OnPurchaseListener purchaseListener;
	private final HiveIAPInterface$OnRestoreListener restoreListener;

	LebiStoreClosure7(LebiStore store, String marketPid, JSONObject receiptJson, HiveIAPInterface$OnPurchaseListener purchaseListener, HiveIAPInterface$OnRestoreListener restoreListener) {
		this.store = store;
		this.marketPid = marketPid;
		this.receiptJson = receiptJson;
		this.purchaseListener = purchaseListener;
		this.restoreListener = restoreListener;
	}

	@Override
	public void onRequestNetworkTaskListener(REQUEST_NETWORK_API requestApi, HiveIAPNetwork$Response response) {
		LebiStore.logger.i("[HiveIAP] LebiStore onRequestNetworkTaskListener REQUEST_PURCHASE: " + response);

		HiveIAPResult result;
		// A null response and a successful response of the wrong type both become -1011 failures,
		// while a server failure passes its own mResult through unchanged.
		if (response == null) {
			LebiStore.logger.w("[HiveIAP] LebiStore purchase onRequestNetworkTaskListener response null");
			result = new HiveIAPResult(-1011,
					"[HiveIAP] LebiStore purchase response error");
		} else {
			if (response.isSuccess()) {
				if (response instanceof HiveIAPNetwork$ResponsePurchase) {
					HiveIAPNetwork$ResponsePurchase resPurchase = (HiveIAPNetwork$ResponsePurchase) response;
					LebiStore.logger.d("[HiveIAP] LebiStore purchase REQUEST_PURCHASE was successful. " + resPurchase.mResult);
					// Properties are loaded first and written back only after the three
					// transaction keys are reset. This way the saved transaction state, game pid
					// and trade number are cleared and persisted only after a confirmed purchase.
					HiveIAPProperties.getInstance(store.context).loadProperties();
					HiveIAPProperties.getInstance(store.context).setProperty(
							"purchase_transaction", "purchase_transaction_none");
					HiveIAPProperties.getInstance(store.context).setProperty(
							"purchase_transaction_game_pid", "");
					HiveIAPProperties.getInstance(store.context).setProperty(
							"purchase_transaction_lebi_tradeno", "");
					HiveIAPProperties.getInstance(store.context).storeProperties();
					result = new HiveIAPResult(0, "[HiveIAP] LebiStore purchase successful");
				} else {
					LebiStore.logger.w("[HiveIAP] LebiStore REQUEST_PURCHASE ResponsePurchase instance error");
					result = new HiveIAPResult(-1011,
							"[HiveIAP] LebiStore ResponsePurchase instance error");
				}
			} else {
				LebiStore.logger.w("[HiveIAP] LebiStore REQUEST_PURCHASE error: " + response.mResult);
				result = response.mResult;
			}
		}

		LebiStoreProduct purchasedLebiProduct = null;
		// Only a successful result looks up a product. The first product whose market pid matches
		// gets the receipt JSON as text; with no match the product stays null.
		if (result.isSuccess()) {
			LebiStoreProduct[] lebiStoreProductList = store.lebiStoreProducts;
			for (LebiStoreProduct product : lebiStoreProductList) {
				if (TextUtils.equals(marketPid, product.getMarketPid())) {
					purchasedLebiProduct = product;
					purchasedLebiProduct.setReceipt(receiptJson.toString());
					break;
				}
			}
		}
		// The flag is cleared on every outcome, before any listener is called.
		store.isPurchasing = false;

		// Without a purchase listener the result takes the restore path. There a matched product
		// is wrapped in a one-element array, and null is passed when nothing matched or the
		// request failed.
		if (purchaseListener != null) {
			HiveIAP.getInstance(store.context).onPurchaseFinish(result, purchasedLebiProduct, response, purchaseListener);
		} else {
			MarketProduct[] restoredProducts = null;
			if (purchasedLebiProduct != null) {
				restoredProducts = new MarketProduct[] { purchasedLebiProduct };
			}
			HiveIAP.getInstance(store.context).onRestoreFinish(result, restoredProducts, restoreListener);
		}
	}
}
