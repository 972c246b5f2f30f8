package com.daldavel.module.hiveiap;

/**
 * Receives a single purchase outcome together with the purchased product.
 */
public interface HiveIAPInterface$OnPurchaseListener {

	/**
	 * @param result The HiveIAPResult(error code and error message)
	 * @param purchaseItemInfo The purchased product.
	 */
	void onPurchaseListener(HiveIAPResult result, MarketProduct purchaseItemInfo);
}
