/*
 * Receives a balance query's result; LebiBalance is null on failure.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

public interface LebiStoreHelper$OnLebiStoreBalanceListener
{
	public void onLebiStoreBalanceListener(HiveIAPResult result, LebiBalance lebiBalance);
}
