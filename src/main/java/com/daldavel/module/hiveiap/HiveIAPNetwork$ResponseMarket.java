/*
 * Adds the market list and selection URL to a parsed reply. They are read only when the base
 * result is success, which also guarantees that mJson was parsed.
 */
package com.daldavel.module.hiveiap;

import org.json.JSONArray;

public class HiveIAPNetwork$ResponseMarket
  extends HiveIAPNetwork$Response
{
  public Market[] mMarket_list = null;
  public String mMarketSelectUrl = null;
  
  public HiveIAPNetwork$ResponseMarket(HiveIAPResult result)
  {
    super(result);
  }
  
  public HiveIAPNetwork$ResponseMarket(String originalJson)
  {
    super(originalJson);
    boolean success = this.mResult.isSuccess();
    if (success) {
      try
      {
        JSONArray marketArray = this.mJson.optJSONArray("market_list");
        // A missing or empty list downgrades the result to -1009 and leaves mMarket_list null, yet
        // the selection URL is still read.
        if (marketArray != null && marketArray.length() > 0)
        {
          this.mMarket_list = new Market[marketArray.length()];
          for (int i = 0; i < marketArray.length(); i++) {
            this.mMarket_list[i] = new Market(marketArray.getString(i));
          }
        }
        else
        {
          this.mResult = new HiveIAPResult(-1009, "market list is empty");
        }
        this.mMarketSelectUrl = this.mJson.optString("market_select_url");
      }
      catch (Exception e)
      {
        // If one entry fails, the array may stay partly filled while the result becomes -1008.
        HiveIAPNetwork.logger.w("create ResponseMarket Exception: " + e.toString() + ", " + "original: " + originalJson);
        this.mResult = new HiveIAPResult(-1008, e.toString());
      }
    }
  }
}
