/*
 * Stand-in for the Samsung IAP helper library (obfuscated as com.a.a.a): one item of the item list.
 */
package com.a.a.a;

public class ItemData {
	private final String productId, formattedString, localizedTitle, localizedDescription;

	ItemData(String productId, String formattedString, String localizedTitle, String localizedDescription) {
		this.productId = productId;
		this.formattedString = formattedString;
		this.localizedTitle = localizedTitle;
		this.localizedDescription = localizedDescription;
	}

	public String getProductId() {
		return productId;
	}

	public String getFormattedString() {
		return formattedString;
	}

	public String getLocalizedTitle() {
		return localizedTitle;
	}

	public String getLocalizedDescription() {
		return localizedDescription;
	}
}
