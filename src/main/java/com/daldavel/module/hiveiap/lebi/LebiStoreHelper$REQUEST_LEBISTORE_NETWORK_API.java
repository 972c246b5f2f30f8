/*
 * Names the four store network calls, each carrying a fixed string that getValue returns to the
 * helper's network request.
 */
package com.daldavel.module.hiveiap.lebi;

enum LebiStoreHelper$REQUEST_LEBISTORE_NETWORK_API
{
	REQUEST_LEBISTORE_API_INITIALIZE("item_info"),
	REQUEST_LEBISTORE_API_PURCHASE("purchase"),
	REQUEST_LEBISTORE_API_BALANCE("balance_inquiry"),
	REQUEST_LEBISTORE_API_VERIFYORDER("VerifyOrder");

	private String value;

	LebiStoreHelper$REQUEST_LEBISTORE_NETWORK_API(String value) {
		setValue(value);
	}

	public String getValue() {
		return this.value;
	}

	private void setValue(String value) {
		this.value = value;
	}
}
