package com.daldavel.module.hiveiap;

/**
 * Receives the market selected on the payment page.
 *
 */
public interface HiveIAPInterface$OnMarketListener {

	/**
	 * @param result The HiveIAPResult(error code and error message)
	 * @param marketIndex The number of the selected market.
	 */
	void onMarketListener(HiveIAPResult result, int... marketIndex);
}
