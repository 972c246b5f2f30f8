/*
 * Stand-in for the T store billing plugin (com.billing.plugin.model.Payment): one completed payment.
 */
package com.billing.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment implements Parcelable {
	public String paymentId;
	public String productId;
	public String transactionId;
	public String purchaseDate;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentId);
		dest.writeString(productId);
		dest.writeString(transactionId);
		dest.writeString(purchaseDate);
	}
}
