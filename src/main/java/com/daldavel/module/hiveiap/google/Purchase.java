/*
 * Parses one store purchase record from its JSON text and signature. Top-level values such as
 * order id, product id, time, state and token are read from the purchase JSON. The
 * developerPayload string, when present, is parsed as a second JSON object that supplies game-side
 * ids, currencies and prices. The getters return these values as parsed, and no method here
 * changes them after construction.
 */
package com.daldavel.module.hiveiap.google;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
    String mDeveloperPayload;
    double mGamePrice;
    String mGameCurrency;
    String mItemType;
    String mMarketCurrency;
    long mMarketPrice;
    String mOrderId;
    String mOriginalJson;
    JSONObject mOriginalJsonObject;
    String mPackageName;
    String mPid;
    int mPurchaseState;
    long mPurchaseTime;
    String mSignature;
    String mSku;
    String mToken;
    String mUid;
    String mVid;
    
    /**
     * Null or empty JSON throws JSONException straight away. Malformed JSON also throws, from the
     * JSONObject constructor, because that parse is not caught.
     */
    public Purchase(final String mItemType, final String mOriginalJson, final String mSignature) throws JSONException {
        if (TextUtils.isEmpty(mOriginalJson)) {
            throw new JSONException("jsonPurchaseInfo is null");
        }
        this.mItemType = mItemType;
        this.mOriginalJson = mOriginalJson;
        this.mOriginalJsonObject = new JSONObject(this.mOriginalJson);
        // optString yields an empty string for a missing key, so these fields are never null.
        this.mOrderId = this.mOriginalJsonObject.optString("orderId");
        this.mPackageName = this.mOriginalJsonObject.optString("packageName");
        this.mSku = this.mOriginalJsonObject.optString("productId");
        // Missing time or state reads as 0.
        this.mPurchaseTime = this.mOriginalJsonObject.optLong("purchaseTime");
        this.mPurchaseState = this.mOriginalJsonObject.optInt("purchaseState");
        this.mDeveloperPayload = this.mOriginalJsonObject.optString("developerPayload");
        // Prefers "token" and falls back to "purchaseToken"; it is empty if neither key exists.
        this.mToken = this.mOriginalJsonObject.optString("token", this.mOriginalJsonObject.optString("purchaseToken"));
        this.mSignature = mSignature;
        // A bad payload never fails the purchase: any exception resets all seven payload-derived
        // fields to the same empty and zero defaults used when no payload is given.
        try {
            if (!TextUtils.isEmpty(this.mDeveloperPayload)) {
                final JSONObject jsonObject = new JSONObject(this.mDeveloperPayload);
                this.mPid = jsonObject.optString("pid");
                this.mVid = jsonObject.optString("vid");
                this.mUid = jsonObject.optString("uid");
                this.mMarketCurrency = jsonObject.optString("market_currency");
                // market_price is read as a whole long and game_price as a double; both default to
                // 0 when absent.
                this.mMarketPrice = jsonObject.optLong("market_price", 0L);
                this.mGameCurrency = jsonObject.optString("game_currency");
                this.mGamePrice = jsonObject.optDouble("game_price", 0.0);
            }
            else {
                this.mPid = "";
                this.mVid = "";
                this.mUid = "";
                this.mMarketCurrency = "";
                this.mMarketPrice = 0L;
                this.mGameCurrency = "";
                this.mGamePrice = 0.0;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.mPid = "";
            this.mVid = "";
            this.mUid = "";
            this.mMarketCurrency = "";
            this.mMarketPrice = 0L;
            this.mGameCurrency = "";
            this.mGamePrice = 0.0;
        }
    }
    
    public String getDeveloperPayload() {
        return this.mDeveloperPayload;
    }
    
    public double getGamePrice() {
        return this.mGamePrice;
    }
    
    public String getGameCurrency() {
        return this.mGameCurrency;
    }
    
    public String getItemType() {
        return this.mItemType;
    }
    
    public String getMarketCurrency() {
        return this.mMarketCurrency;
    }
    
    public long getMarketPrice() {
        return this.mMarketPrice;
    }
    
    public String getOrderId() {
        return this.mOrderId;
    }
    
    public String getOriginalJson() {
        return this.mOriginalJson;
    }
    
    public JSONObject getOriginalJsonObject() {
        return this.mOriginalJsonObject;
    }
    
    public String getPackageName() {
        return this.mPackageName;
    }
    
    public String getPid() {
        return this.mPid;
    }
    
    public int getPurchaseState() {
        return this.mPurchaseState;
    }
    
    public long getPurchaseTime() {
        return this.mPurchaseTime;
    }
    
    public String getSignature() {
        return this.mSignature;
    }
    
    public String getSku() {
        return this.mSku;
    }
    
    public String getToken() {
        return this.mToken;
    }
    
    public String getUid() {
        return this.mUid;
    }
    
    public String getVid() {
        return this.mVid;
    }
    
    @Override
    public String toString() {
        return "PurchaseInfo(type:" + this.mItemType + "):" + this.mOriginalJson;
    }
}
