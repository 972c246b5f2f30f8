/*
 * Single-method callback taking a HiveIAPResult plus three strings whose meaning this interface
 * does not fix.
 */
package com.daldavel.module.hiveiap.onestore;

import com.daldavel.module.hiveiap.HiveIAPResult;

public abstract interface OneStore$OnOneStorePurchaseFinishedListener
{
  public abstract void onOneStorePurchaseFinishedListener(HiveIAPResult paramHiveIAPResult, String paramString1, String paramString2, String paramString3);
}
