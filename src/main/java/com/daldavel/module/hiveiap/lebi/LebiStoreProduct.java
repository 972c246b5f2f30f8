/*
 * Product entry parsed from one JSON object of the store's item list. The constructor fills the
 * raw store fields and copies some into the MarketProduct fields: billitemid as the market pid,
 * lebi as the price with currency "LEBI", item_name as the title and itemdiv as the description.
 * toJSONObject writes back only the raw fields under the same keys, so its output can be passed to
 * the constructor again.
 */
package com.daldavel.module.hiveiap.lebi;

import android.text.TextUtils;

import com.daldavel.module.hiveiap.MarketProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class LebiStoreProduct extends MarketProduct {
	String	game_name;				// 게임이름
	int		lebi;					// 레비금액
	double	rmb;					// 상품가격(위안화)
	double	usd;					// 상품가격(달러)
	String	billitemid;				// 과금아이템id
	String	sale_status;			// 판매여부
	String	item_name;				// 상품명
	String	item_name_en;			// 영어 상품명
	String	itemdiv;				// 상품설명
	
	public LebiStoreProduct(String jsonLebiStoreProductInfo) throws JSONException {
		super();
		// Null or empty input is rejected as JSONException, the same type that malformed JSON
		// raises.
		if (TextUtils.isEmpty(jsonLebiStoreProductInfo) == true) {
			throw new JSONException("jsonLebiStoreProductInfo is null");
		}
		JSONObject jo = new JSONObject(jsonLebiStoreProductInfo);
		// Missing keys do not throw: optString gives "", optInt gives 0 and optDouble gives NaN.
		game_name 			= jo.optString("game_name");
		lebi 				= jo.optInt("lebi");
		rmb 				= jo.optDouble("rmb");
		usd 				= jo.optDouble("usd");
		billitemid 			= jo.optString("billitemid");
		sale_status 		= jo.optString("sale_status");
		item_name 			= jo.optString("item_name");
		item_name_en 		= jo.optString("item_name_en");
		itemdiv 			= jo.optString("itemdiv");
		// These copies must follow the parses above, since they read billitemid, lebi, item_name
		// and itemdiv.
		mMarketPid 			= billitemid;
		mMarketCurrency 	= "LEBI";
		mMarketPrice 		= lebi;
		mMarketTitle 		= item_name;
		mMarketDescription 	= itemdiv;
	}
	
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("game_name", game_name);
		jo.put("lebi", lebi);
		// Android's JSONObject.put rejects NaN, so a product parsed without rmb or usd makes this
		// method throw JSONException.
		jo.put("rmb", rmb);
		jo.put("usd", usd);
		jo.put("billitemid", billitemid);
		jo.put("sale_status", sale_status);
		jo.put("item_name", item_name);
		jo.put("item_name_en", item_name_en);
		jo.put("itemdiv", itemdiv);
		return jo;
	}
	
	public String getGameName() {
		return this.game_name;
	}
	
	public int getLebi() {
		return this.lebi;
	}
	
	public double getRmb() {
		return this.rmb;
	}
	
	public double getUsd() {
		return this.usd;
	}
	
	public String getBillItemId() {
		return this.billitemid;
	}
	
	public String getSaleStatus() {
		return this.sale_status;
	}
	
	public String getItemName() {
		return this.item_name;
	}
	
	public String getItemNameEn() {
		return this.item_name_en;
	}
	
	public String getItemDiv() {
		return this.itemdiv;
	}

	@Override
	public String toString() {
		return "LebiStoreProduct Info" + "\n"
				+ " game_name: " + this.game_name  + "\n"
				+ " lebi: " + this.lebi  + "\n"
				+ " rmb: " + this.rmb  + "\n"
				+ " usd: " + this.usd  + "\n"
				+ " billitemid: " + this.billitemid  + "\n"
				+ " sale_status: " + this.sale_status  + "\n"
				+ " item_name: " + this.item_name  + "\n"
				+ " item_name_en: " + this.item_name_en + "\n"
				+ " itemdiv: " + this.itemdiv;
	}
}
