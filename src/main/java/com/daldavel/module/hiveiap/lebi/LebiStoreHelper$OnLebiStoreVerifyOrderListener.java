/*
 * Verify-order callback; PurchaseInfo is null when LebiStoreHelper$3$2 reports failure.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

public interface LebiStoreHelper$OnLebiStoreVerifyOrderListener
{
	public void onLebiStoreVerifyOrderListener(HiveIAPResult result, PurchaseInfo purchaseInfo);
}
