/*
 * Adds no fields; the subtype lets the worker and listener tell purchase replies apart.
 */
package com.daldavel.module.hiveiap;

public class HiveIAPNetwork$ResponsePurchase
  extends HiveIAPNetwork$Response
{
  public HiveIAPNetwork$ResponsePurchase(HiveIAPResult result)
  {
    super(result);
  }
  
  public HiveIAPNetwork$ResponsePurchase(String originalJson)
  {
    super(originalJson);
  }
}
