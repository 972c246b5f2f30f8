/*
 * Adds the shop description to a successful reply; the shop object is serialized back to a string
 * for the Shop constructor.
 */
package com.daldavel.module.hiveiap;

import org.json.JSONObject;

public class HiveIAPNetwork$ResponseShop
  extends HiveIAPNetwork$Response
{
  public Shop mShop = null;
  
  public HiveIAPNetwork$ResponseShop(HiveIAPResult result)
  {
    super(result);
  }
  
  public HiveIAPNetwork$ResponseShop(String originalJson)
  {
    super(originalJson);
    if (this.mResult.isSuccess()) {
      try
      {
        JSONObject shopJson = this.mJson.optJSONObject("shop");
        // A missing shop object downgrades a success to -1009 with mShop left null; a Shop parse
        // failure becomes -1008, so mShop is non-null only while isSuccess stays true.
        if (shopJson != null) {
          this.mShop = new Shop(shopJson.toString());
        } else {
          this.mResult = new HiveIAPResult(-1009, "shop info is empty");
        }
      }
      catch (Exception e)
      {
        HiveIAPNetwork.logger.w("create ResponseShop Exception: " + e.toString() + ", " + "original: " + originalJson);
        this.mResult = new HiveIAPResult(-1008, e.toString());
      }
    }
  }
}
