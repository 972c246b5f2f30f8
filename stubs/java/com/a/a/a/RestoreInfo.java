/*
 * Stand-in for the Samsung IAP helper library (obfuscated as com.a.a.a): one owned item found by restoreItem.
 */
package com.a.a.a;

public class RestoreInfo {
	private final String paymentId, purchaseId, itemId, purchaseDate;

	RestoreInfo(String paymentId, String purchaseId, String itemId, String purchaseDate) {
		this.paymentId = paymentId;
		this.purchaseId = purchaseId;
		this.itemId = itemId;
		this.purchaseDate = purchaseDate;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}
}
