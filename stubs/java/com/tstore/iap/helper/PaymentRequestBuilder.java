/* Stand-in for the ONE store (T store) IAP plugin's payment request builder. */
package com.tstore.iap.helper;

public class PaymentRequestBuilder {
	private final String appId;
	private final String productId;

	public PaymentRequestBuilder(String appId, String productId) {
		this.appId = appId;
		this.productId = productId;
	}

	public PaymentRequest build() {
		return new PaymentRequest(appId, productId);
	}
}
