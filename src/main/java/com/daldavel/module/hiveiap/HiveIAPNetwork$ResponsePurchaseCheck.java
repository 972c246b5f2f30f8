/*
 * Adds no fields; it marks purchase-check replies, which parse exactly like the base Response.
 */
package com.daldavel.module.hiveiap;

public class HiveIAPNetwork$ResponsePurchaseCheck
  extends HiveIAPNetwork$Response
{
  public HiveIAPNetwork$ResponsePurchaseCheck(HiveIAPResult result)
  {
    super(result);
  }
  
  public HiveIAPNetwork$ResponsePurchaseCheck(String originalJson)
  {
    super(originalJson);
  }
}
