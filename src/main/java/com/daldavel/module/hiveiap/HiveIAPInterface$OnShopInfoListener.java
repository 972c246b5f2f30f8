package com.daldavel.module.hiveiap;

/**
 * Receives the shop along with its HiveShopInfo count and the result.
 */
public interface HiveIAPInterface$OnShopInfoListener {

	/**
	 * @param result The HiveIAPResult(error code and error message)
	 * @param shop The Shop.
	 * @param count The HiveShopInfo count
	 */
    void onShopInfoListener(HiveIAPResult result, Shop shop, int count);
}
