/*
 * Purchase callback carrying the result, game pid, store pid and PurchaseInfo.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

public interface LebiStoreHelper$OnLebiStorePurchaseListener
{
  public abstract void onLebiStorePurchaseListener(HiveIAPResult result, String pid, String marketPid, PurchaseInfo purchaseInfo);
}
