/*
 * Describes one store product for the market layer. It is built either from a SkuDetails listing
 * or from a bare product id. Either way it fills its own fields and copies them into the inherited
 * market fields. It can also be rendered as a JSON object or as a multi-line string.
 */
package com.daldavel.module.hiveiap.google;

import com.daldavel.module.hiveiap.MarketProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreProduct extends MarketProduct
{
    String description;
    String price;
    Long price_amount_micros;
    String price_currency_code;
    String product_id;
    String title;
    String type;
    
    /**
     * The micros value from the listing must be non-null, because it is unboxed for the division
     * below.
     */
    public PlayStoreProduct(final SkuDetails skuDetails) {
        this.product_id = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.price = skuDetails.getPrice();
        this.price_amount_micros = skuDetails.getPrice_amount_micros();
        this.price_currency_code = skuDetails.getPrice_currency_code();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.mMarketPid = this.product_id;
        this.mMarketCurrency = this.price_currency_code;
        // Converts micros to whole units, for example 1990000 / 1000000.0 = 1.99.
        this.mMarketPrice = this.price_amount_micros / 1000000.0;
        this.mMarketTitle = this.title;
        this.mMarketDescription = this.description;
    }
    
    /**
     * Used when only an id is known: every text field is empty and the price is zero.
     */
    public PlayStoreProduct(final String product_id) {
        this.product_id = product_id;
        this.type = "";
        this.price = "";
        this.price_amount_micros = 0L;
        this.price_currency_code = "";
        this.title = "";
        this.description = "";
        this.mMarketPid = this.product_id;
        this.mMarketCurrency = this.price_currency_code;
        // The price is zero here, so no micros conversion is needed.
        this.mMarketPrice = this.price_amount_micros;
        this.mMarketTitle = this.title;
        this.mMarketDescription = this.description;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public String getPrice() {
        return this.price;
    }
    
    public Long getPriceAmountMicros() {
        return this.price_amount_micros;
    }
    
    public String getPriceCurrencyCode() {
        return this.price_currency_code;
    }
    
    public String getProductId() {
        return this.product_id;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public String getType() {
        return this.type;
    }
    
    @Override
    public JSONObject toJSONObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("product_id", this.product_id);
        jsonObject.put("type", this.type);
        jsonObject.put("price", this.price);
        jsonObject.put("price_amount_micros", this.price_amount_micros);
        jsonObject.put("price_currency_code", this.price_currency_code);
        jsonObject.put("title", this.title);
        jsonObject.put("description", this.description);
        return jsonObject;
    }
    
    @Override
    public String toString() {
        return "PlayStoreProduct Info\n product_id: " + this.product_id + "\n type: " + this.type + "\n price: " + this.price + "\n price_amount_micros: " + this.price_amount_micros + "\n price_currency_code: " + this.price_currency_code + "\n title: " + this.title + "\n description: " + this.description;
    }
}
