/*
 * Base class for a product as one store reports it; it has no constructor that sets fields, so
 * subclasses assign the protected fields. The receipt can be set after creation, and each subclass
 * defines its own JSON form through toJSONObject.
 */
package com.daldavel.module.hiveiap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MarketProduct {
	protected String mReceipt;
	
	protected String mMarketPid;
	protected String mMarketCurrency;
	protected double mMarketPrice;
	
	protected String mMarketTitle;
	protected String mMarketDescription;
	
	public String	getMarketPid() { return mMarketPid; }
    public String	getMarketCurrency() { return mMarketCurrency; }
	public double	getMarketPrice() { return mMarketPrice; }
	
	public String	getMarketTitle() { return mMarketTitle; }
	public String	getMarketDescription() { return mMarketDescription; }
	
	public String getReceipt() { return mReceipt; }
	public void setReceipt(String receipt) { mReceipt = receipt; }
	
	public abstract JSONObject	toJSONObject() throws JSONException;
}
