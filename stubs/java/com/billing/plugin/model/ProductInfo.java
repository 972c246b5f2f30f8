/*
 * Stand-in for the T store billing plugin (com.billing.plugin.model.ProductInfo): one catalogue product.
 */
package com.billing.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfo implements Parcelable {
	public String productId;
	public String name;
	public int price;
	public String type;
	public String description;
	public String iconUrl;
	public int purchaseMonth;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(name);
		dest.writeInt(price);
		dest.writeString(type);
		dest.writeString(description);
		dest.writeString(iconUrl);
		dest.writeInt(purchaseMonth);
	}
}
