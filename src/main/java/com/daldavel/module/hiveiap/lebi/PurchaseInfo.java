/*
 * Holds one purchase or order record parsed from JSON and keeps the original string alongside the
 * extracted fields. The purchase reply's purchase_info and the verify reply's orderInfo both go
 * through this constructor.
 */
package com.daldavel.module.hiveiap.lebi;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo
{
  long mUid;
  long mVid;
  long mTradeno;
  String mBillItemId;
  String mGameName;
  String mAppId;
  int mTradeMoney;
  String mTradeDate;
  String mItemName;
  String mOriginalJson;

  public PurchaseInfo(String jsonPurchaseInfo) throws JSONException {
    // Null or empty input throws JSONException before any parsing.
    if (TextUtils.isEmpty(jsonPurchaseInfo))
      throw new JSONException("jsonPurchaseInfo is null");
    // The raw string is kept as given, so getOriginalJson and toString return exactly what was
    // parsed.
    this.mOriginalJson = jsonPurchaseInfo;

    JSONObject jo = new JSONObject(this.mOriginalJson);
    // Absent keys default rather than throw: numbers become 0 and strings become "".
    this.mUid = jo.optLong("uid");
    this.mVid = jo.optLong("vid");
    this.mTradeno = jo.optLong("tradeno");
    this.mBillItemId = jo.optString("billitemid");
    this.mGameName = jo.optString("game_name");
    this.mAppId = jo.optString("appid");
    this.mTradeMoney = jo.optInt("trademoney");
    this.mTradeDate = jo.optString("tradedate");
    // The key here is itemname, unlike item_name in the product JSON.
    this.mItemName = jo.optString("itemname");
  }

  public long getUid() {
    return this.mUid;
  }

  public long getVid() {
    return this.mVid;
  }

  public long getTradeNo() {
    return this.mTradeno;
  }

  public String getBillItemId() {
    return this.mBillItemId;
  }

  public String getGameName() {
    return this.mGameName;
  }

  public String getAppId() {
    return this.mAppId;
  }

  public int getTradeMoney() {
    return this.mTradeMoney;
  }

  public String getTradeDate() {
    return this.mTradeDate;
  }

  public String getItemName() {
    return this.mItemName;
  }

  public String getOriginalJson() {
    return this.mOriginalJson;
  }

  public String toString()
  {
    return "LebiStore Purchase Info: " + this.mOriginalJson;
  }
}
