package com.daldavel.module.hiveiap;

/**
 * Receives a restore outcome. The count array holds the restored products.
 */
public interface HiveIAPInterface$OnRestoreListener {

	/**
	 * @param result The HiveIAPResult(error code and error message)
	 * @param count The restored products.
	 */
	void onRestoreListener(HiveIAPResult result, MarketProduct[] count);
}
