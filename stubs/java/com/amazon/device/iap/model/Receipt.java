/*
 * Stand-in for the Amazon In-App Purchasing API (com.amazon.device.iap): the receipt of a purchase.
 */
package com.amazon.device.iap.model;

import org.json.JSONObject;

public final class Receipt {
	private final String receiptId, sku;

	public Receipt(String receiptId, String sku) {
		this.receiptId = receiptId;
		this.sku = sku;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public JSONObject toJSON() {
		try {
			return new JSONObject().put("receiptId", receiptId).put("sku", sku);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
