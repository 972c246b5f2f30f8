/*
 * Wraps an m product record from the store library as a MarketProduct. The constructor copies the
 * record's fields and fills the base-class pid, title, description, price and a fixed currency.
 * toJSONObject and toString expose only id, name, type, kind and price.
 */
package com.daldavel.module.hiveiap.onestore;

import com.b.a.b.m;
import com.b.a.b.o;
import com.daldavel.module.hiveiap.MarketProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreProduct
  extends MarketProduct
{
  String appid;
  String endDate;
  String id;
  String kind;
  String name;
  double price;
  boolean purchasability;
  String startDate;
  o status;
  String type;
  int validity;

  public OneStoreProduct(m paramProductInfo)
  {
    this.appid = paramProductInfo.a;
    this.id = paramProductInfo.b;
    this.name = paramProductInfo.c;
    this.type = paramProductInfo.d;
    this.kind = paramProductInfo.e;
    // Missing numbers become zero and a missing purchasability becomes false, so absent data reads
    // as not purchasable at no price.
    this.validity = paramProductInfo.f == null ? 0 : paramProductInfo.f.intValue();
    this.price = paramProductInfo.g == null ? 0.0D : paramProductInfo.g.doubleValue();
    this.startDate = paramProductInfo.h;
    this.endDate = paramProductInfo.i;
    this.purchasability = paramProductInfo.j != null ? paramProductInfo.j.booleanValue() : false;
    this.status = paramProductInfo.k;
    // The purchase runnable matches products by this pid, so it must equal the store id.
    this.mMarketPid = this.id;
    // Currency is fixed to KRW whatever the record contains.
    this.mMarketCurrency = "KRW";
    this.mMarketPrice = this.price;
    this.mMarketTitle = this.name;
    // Both title and description take the name.
    this.mMarketDescription = this.name;
  }

  public String getId()
  {
    return this.id;
  }

  public String getKind()
  {
    return this.kind;
  }

  public String getName()
  {
    return this.name;
  }

  public double getPrice()
  {
    return this.price;
  }

  public String getType()
  {
    return this.type;
  }

  /**
   * Dates, status, validity, appid and purchasability are left out of this JSON.
   */
  @Override
  public JSONObject toJSONObject()
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("id", this.id);
    localJSONObject.put("name", this.name);
    localJSONObject.put("type", this.type);
    localJSONObject.put("kind", this.kind);
    // org.json rejects NaN or infinite doubles with JSONException, which this method declares.
    localJSONObject.put("price", this.price);
    return localJSONObject;
  }

  @Override
  public String toString()
  {
    return "OneStoreProduct Info\n id: " + this.id + "\n name: " + this.name + "\n type: " + this.type + "\n kind: " + this.kind + "\n price: " + this.price;
  }
}
