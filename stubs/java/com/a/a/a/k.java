/*
 * Stand-in for the Samsung IAP helper library (obfuscated as com.a.a.a): a completed purchase (a item id, j payment id,
 * k purchase id, l purchase date, m verification address).
 */
package com.a.a.a;

public class k {
	String itemId, paymentId, purchaseId, purchaseDate, verifyUrl;

	public String a() {
		return itemId;
	}

	public String j() {
		return paymentId;
	}

	public String k() {
		return purchaseId;
	}

	public String l() {
		return purchaseDate;
	}

	public String m() {
		return verifyUrl;
	}
}
