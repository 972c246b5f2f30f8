/*
 * Parses one product's JSON into ids, price data, text and image URLs, and keeps the raw text for
 * getOriginalJson and toString. Every field is read with opt calls, so a missing key never throws.
 * Missing strings become "", and a missing price becomes NaN. The image URL getters turn "" into
 * null so callers can test for null, while the text getters return "" as they are.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    String mPid;
    String mMarketPid;
    String mCurrency;
    double mPrice;
    String mDisplayPrice;
    String mTitle;
    String mDescription;
    String mProductImgUrl;
    
    String mBadgeImgUrl;
    String mTitleLandscapeImgUrl;
    String mTitlePortraitImgUrl;
    String mDescLandscapeImgUrl;
    String mDescPortraitImgUrl;
    
    String mOriginalJson;
    
    public Product(String jsonProductInfo) throws JSONException {
        // Null or "" input throws here; text that is not a JSON object throws from the JSONObject
        // constructor instead.
        if(TextUtils.isEmpty(jsonProductInfo)) throw new JSONException("jsonProductInfo is null");
        
        mOriginalJson = jsonProductInfo;
        JSONObject json = new JSONObject(mOriginalJson);
        mPid = json.optString("pid");
        mMarketPid = json.optString("market_pid");
        mCurrency = json.optString("currency");
        // optDouble returns NaN when "price" is missing or not numeric, while a numeric string
        // such as "1.99" is read as 1.99.
        mPrice = json.optDouble("price");
        mDisplayPrice = json.optString("display_price");
        mTitle = json.optString("title");
        mDescription = json.optString("description");
        mProductImgUrl = json.optString("product_img_url");
        
        mBadgeImgUrl = json.optString("badge_img_url");
        mTitleLandscapeImgUrl = json.optString("title_landscape_img_url");
        mTitlePortraitImgUrl = json.optString("title_portrait_img_url");
        mDescLandscapeImgUrl = json.optString("desc_landscape_img_url");
        mDescPortraitImgUrl = json.optString("desc_portrait_img_url");
    }
    
    public String	getPid() { return mPid; }
    public String	getMarketPid() { return mMarketPid; }
    public String	getCurrency() { return mCurrency; }
    public double	getPrice() { return mPrice; }
    public String	getDisplayPrice() { return mDisplayPrice; }
    public String	getTitle() { return mTitle; }
    public String	getDescription() { return mDescription; }
    /**
     * An empty or missing URL is returned as null.
     */
    public String	getProductImgUrl() { return (TextUtils.isEmpty(mProductImgUrl))? null : mProductImgUrl; }

    public String	getBadgeImgUrl() { return (TextUtils.isEmpty(mBadgeImgUrl))? null : mBadgeImgUrl; }
    public String	getTitleLandscapeImgUrl() { return (TextUtils.isEmpty(mTitleLandscapeImgUrl))? null : mTitleLandscapeImgUrl; }
    public String	getTitlePortraitImgUrl() { return (TextUtils.isEmpty(mTitlePortraitImgUrl))? null : mTitlePortraitImgUrl; }
    public String	getDescLandscapeImgUrl() { return (TextUtils.isEmpty(mDescLandscapeImgUrl))? null : mDescLandscapeImgUrl; }
    public String	getDescPortraitImgUrl() { return (TextUtils.isEmpty(mDescPortraitImgUrl))? null : mDescPortraitImgUrl; }
    
    public String	getOriginalJson() { return mOriginalJson; }
    
    @Override
    public String	toString() {
        return "Product Info : " + mOriginalJson;
    }
}
