package com.daldavel.module.hiveiap;

/**
 * The Interface OnBadgeListener.
 *
 */
public interface HiveIAPInterface$OnBadgeListener {

	/**
	 * @param result The HiveIAPResult(error code and error message)
	 * @param badge The Badge.
	 */
	void onBadgeListener(HiveIAPResult result, Badge badge);
}
