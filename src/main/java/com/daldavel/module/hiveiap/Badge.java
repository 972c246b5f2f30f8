/*
 * Parses one badge record from a JSON string, keeping the raw text for toString and
 * getOriginalJson.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Badge {
    int mShopId;
    String mType;
    int mBadgeExist;
    String mLocationCode;
    String mBadgeImgUrl;
    String mOriginalJson;

    public Badge(String json) throws JSONException {
        // Null or empty input is rejected up front. Malformed JSON throws from the JSONObject
        // constructor instead.
        if (TextUtils.isEmpty(json)) {
            throw new JSONException("jsonBadgeInfo is null");
        }
        mOriginalJson = json;
        JSONObject jsonObj = new JSONObject(mOriginalJson);
        // Missing keys fall back to the opt defaults, an empty string or 0.
        mLocationCode = jsonObj.optString("location_code");
        mShopId = jsonObj.optInt("shop_id");
        mType = jsonObj.optString("type");
        mBadgeExist = jsonObj.optInt("badge");
        mBadgeImgUrl = jsonObj.optString("badge_img_url");
    }

    public String getLocationCode() {
        return mLocationCode;
    }

    public int getShopId() {
        return mShopId;
    }

    public String getType() {
        return mType;
    }

    public boolean getBadgeExist() {
        // Any nonzero badge value counts as present, so 2 gives true and a missing key gives
        // false.
        return mBadgeExist != 0;
    }

    public String getBadgeImgUrl() {
        // An empty URL, including one defaulted from a missing key, is reported as null.
        return TextUtils.isEmpty(mBadgeImgUrl) ? null : mBadgeImgUrl;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    @Override
    public String toString() {
        return "Badge Info : " + mOriginalJson;
    }
}
