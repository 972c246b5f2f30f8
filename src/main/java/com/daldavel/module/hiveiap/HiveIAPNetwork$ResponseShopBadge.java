/*
 * Adds badge data to a successful reply, building Badge from the serialized shop object; any
 * failure leaves mBadge null.
 */
package com.daldavel.module.hiveiap;

import org.json.JSONObject;

public class HiveIAPNetwork$ResponseShopBadge
  extends HiveIAPNetwork$Response
{
  public Badge mBadge = null;
  
  public HiveIAPNetwork$ResponseShopBadge(HiveIAPResult result)
  {
    super(result);
  }
  
  public HiveIAPNetwork$ResponseShopBadge(String originalJson)
  {
    super(originalJson);
    if (this.mResult.isSuccess()) {
      try
      {
        // badge data is delivered under the "shop" key
        JSONObject shopJson = this.mJson.optJSONObject("shop");
        // No shop object turns a success into -1009, and an exception from Badge turns it into
        // -1008, so mBadge is non-null only while isSuccess stays true.
        if (shopJson != null) {
          this.mBadge = new Badge(shopJson.toString());
        } else {
          this.mResult = new HiveIAPResult(-1009, "badge info is empty");
        }
      }
      catch (Exception e)
      {
        HiveIAPNetwork.logger.w("create ResponseShopBadge Exception: " + e.toString() + ", " + "original: " + originalJson);
        this.mResult = new HiveIAPResult(-1008, e.toString());
      }
    }
  }
}
