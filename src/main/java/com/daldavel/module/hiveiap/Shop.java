/*
 * Parses a shop's JSON into its location, id, type, badge data and products, and keeps the raw
 * text. Each product element is handed to Product, so one bad product makes the whole shop fail to
 * build.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop {
    String mLocationCode;
    int mShopId;
    String mType;
    String mBadgeImgUrl;
    int mBadgeExist;
    Product[] mProductList;
    String mOriginalJson;
    
    public Shop(String jsonShopInfo) throws JSONException {
        if(TextUtils.isEmpty(jsonShopInfo)) throw new JSONException("jsonShopInfo is null");
        
        mOriginalJson = jsonShopInfo;
        JSONObject json = new JSONObject(mOriginalJson);
        mLocationCode = json.optString("location_code");
        // A missing "shop_id" becomes 0, and a missing "badge" also becomes 0, which getBadgeExist
        // reports as false.
        mShopId = json.optInt("shop_id");
        mType = json.optString("type");
        mBadgeExist = json.optInt("badge");
        mBadgeImgUrl = json.optString("badge_img_url");
        mProductList = createProductList(json.optJSONArray("product_list"));
    }

    /**
     * A missing list throws, and so does any element that is not an object. Each element is turned
     * back into a string because Product parses from text.
     */
    Product[]	createProductList(JSONArray jsonProductList) throws JSONException {
        if(jsonProductList == null) throw new JSONException("Invalid shop product list");
        
        int count = jsonProductList.length();
        Product[] ret = new Product[count];
        for(int i=0;i<count;i++) {
            ret[i] = new Product(jsonProductList.getJSONObject(i).toString());
        }
        return ret;
    }
    
    public String	getLocationCode() { return mLocationCode; }
    public int		getShopId() { return mShopId; }
    public String	getType() { return mType; }
    /**
     * Any nonzero badge value, such as 1 or -1, counts as true.
     */
    public boolean	getBadgeExist() { return (mBadgeExist != 0); }
    public String	getBadgeImgUrl() { return (TextUtils.isEmpty(mBadgeImgUrl))? null : mBadgeImgUrl; }
    public Product[] getProductList() { return mProductList; }
    public String	getOriginalJson() { return mOriginalJson; }
    
    @Override
    public String	toString() {
        return "Shop Info : " + mOriginalJson;
    }
}
