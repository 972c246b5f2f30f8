/*
 * Callback that hands back an initialization result together with the store's ItemList.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

public interface LebiStoreHelper$OnLebiStoreInitializeListener
{
  public abstract void onLebiStoreInitializeListener(HiveIAPResult result, ItemList itemList);
}
