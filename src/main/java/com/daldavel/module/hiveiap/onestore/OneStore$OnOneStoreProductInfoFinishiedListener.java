/*
 * Single-method callback that hands its implementer a HiveIAPResult together with an l value.
 */
package com.daldavel.module.hiveiap.onestore;

import com.b.a.b.l;
import com.daldavel.module.hiveiap.HiveIAPResult;

public abstract interface OneStore$OnOneStoreProductInfoFinishiedListener
{
  public abstract void onOneStoreProductInfoFinishiedListener(HiveIAPResult paramHiveIAPResult, l paramProductInfoResult);
}
