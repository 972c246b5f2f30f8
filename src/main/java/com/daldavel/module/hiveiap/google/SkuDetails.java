package com.daldavel.module.hiveiap.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as Google Play describes it (an entry of getSkuDetails' DETAILS_LIST).
 */
public class SkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    Long mPriceAmountMicros;
    String mPriceCurrencyCode;
    String mTitle;
    String mDescription;

    SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.mItemType = itemType;
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.mSku = o.optString("productId");
        this.mType = o.optString("type");
        this.mPrice = o.optString("price");
        this.mPriceAmountMicros = o.optLong("price_amount_micros");
        this.mPriceCurrencyCode = o.optString("price_currency_code");
        this.mTitle = o.optString("title");
        this.mDescription = o.optString("description");
    }

    public String getSku() {
        return this.mSku;
    }

    public String getType() {
        return this.mType;
    }

    public String getPrice() {
        return this.mPrice;
    }

    public Long getPrice_amount_micros() {
        return this.mPriceAmountMicros;
    }

    public String getPrice_currency_code() {
        return this.mPriceCurrencyCode;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getDescription() {
        return this.mDescription;
    }
}
