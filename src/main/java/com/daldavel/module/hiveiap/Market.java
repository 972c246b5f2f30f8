/*
 * Parses one market's JSON into an id, an app id and a list of product ids, and keeps the raw text
 * for getOriginalJson and toString. "market_id" and "market_pid_list" are required, so a missing
 * one makes the constructor throw. "market_app_id" is optional and becomes "" when absent.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Market {
    int mMarketId;
    String mMarketAppId;
    String[] mMarketPidList;
    String mOriginalJson;
    
    public Market(String jsonMarketInfo) throws JSONException {
        if(TextUtils.isEmpty(jsonMarketInfo)) throw new JSONException("jsonMarketInfo is null");
        
        mOriginalJson = jsonMarketInfo;
        JSONObject json = new JSONObject(mOriginalJson);
        mMarketId = json.getInt("market_id");
        mMarketAppId = json.optString("market_app_id");
        mMarketPidList = createMarketPidList(json.optJSONArray("market_pid_list"));
    }
    
    /**
     * A missing or non-array list throws, which fails the constructor. An empty array gives a
     * zero-length result.
     */
    String[]	createMarketPidList(JSONArray jsonPidList) throws JSONException {
        if(jsonPidList == null) throw new JSONException("Invalid market pid list");
        
        int count = jsonPidList.length();
        String[] ret = new String[count];
        for(int i=0;i<count;i++) {
            ret[i] = new String(jsonPidList.getString(i));
        }
        return ret;
    }
    
    public int		getMarketId() { return mMarketId; }
    public String	getMarketAppId() { return mMarketAppId; }
    public String[]	getMarketPidList() { return mMarketPidList; }
    public String	getOriginalJson() { return mOriginalJson; }
    
    @Override
    public String	toString() {
        return "Market Info : " + mOriginalJson;
    }
}
