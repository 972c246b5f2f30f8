/*
 * Parses a JSON array string into LebiStoreProduct objects and keeps the raw string for
 * getOriginalJson() and toString().
 */
package com.daldavel.module.hiveiap.lebi;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemList {
    LebiStoreProduct[] lebiProductList;
    String mOriginalJson;
    
    /**
     * Creates an ItemList from a JSON array of LebiStore products.
     * 
     * @param jsonLebiItemList A string of a complete JSON array of LebiStore products.
     * @throws JSONException
     */
    public ItemList(String jsonLebiItemList) throws JSONException {
        mOriginalJson = jsonLebiItemList;
        
        // Malformed or non-array input throws JSONException here, so no ItemList is created.
        JSONArray jsonArray = new JSONArray(mOriginalJson);

        lebiProductList = createLebiProductList(jsonArray);
    }
    
    /**
     * Each element must be a JSON object, or getJSONObject throws JSONException; it is turned back
     * into a string because LebiStoreProduct is built from one. An empty array such as "[]" yields
     * a zero-length array.
     */
    LebiStoreProduct[] createLebiProductList(JSONArray jsonArray) throws JSONException {
        
        if (jsonArray == null) {
            throw new JSONException("Invalid LebiStore product list");
        }
        
        int jsonArrayLength = jsonArray.length();
        LebiStoreProduct[] lebiProductList = new LebiStoreProduct[jsonArrayLength];
        
        for (int i = 0 ; i < jsonArrayLength ; i++) {
            lebiProductList[i] = new LebiStoreProduct(jsonArray.getJSONObject(i).toString());
        }
        
        return lebiProductList;
    }
    
    public LebiStoreProduct[] getLebiStoreProductList() {
        return lebiProductList;
    }
    
    public String getOriginalJson() {
        return mOriginalJson;
    }

    @Override
    public String toString() {
        return "LebiStore ItemList Info: " + mOriginalJson;
    }
}
