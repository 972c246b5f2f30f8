/*
 * Holds a Lebi balance parsed once from a JSON object string into total, real and bonus counts,
 * plus the raw string.
 */
package com.daldavel.module.hiveiap.lebi;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LebiBalance {
    String mOriginalJson;
    int mTotal;
    int mReal;
    int mBonus;
    
    public LebiBalance(String jsonLebiBalanceInfo) throws JSONException {
        
        // Null or empty input throws JSONException before any parsing.
        if (TextUtils.isEmpty(jsonLebiBalanceInfo)) {
            throw new JSONException("jsonLebiBalanceInfo is null");
        }
        
        mOriginalJson = jsonLebiBalanceInfo;
        
        JSONObject jsonBalance = new JSONObject(mOriginalJson);

        // optInt yields 0 for a missing key, so {"total":5} gives total 5, real 0 and bonus 0.
        mTotal = jsonBalance.optInt("total");
        mReal = jsonBalance.optInt("real");
        mBonus = jsonBalance.optInt("bonus");
    }
    
    public int getTotal() {
        return mTotal;
    }
    
    public int getReal() {
        return mReal;
    }
    
    public int getBonus() {
        return mBonus;
    }
    
    public String getOriginalJson() {
        return mOriginalJson;
    }
    
    @Override
    public String toString() {
        return "LebiBalance Info: " + mOriginalJson;
    }
}
