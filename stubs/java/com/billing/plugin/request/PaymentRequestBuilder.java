/*
 * Stand-in for the T store billing plugin (com.billing.plugin.request.PaymentRequestBuilder).
 */
package com.billing.plugin.request;

public class PaymentRequestBuilder {
	private final String appId;
	private final String productId;
	private String payload;

	public PaymentRequestBuilder(String appId, String productId) {
		this.appId = appId;
		this.productId = productId;
	}

	public PaymentRequestBuilder setPayload(String payload) {
		this.payload = payload;
		return this;
	}

	public PaymentRequest build() {
		return new PaymentRequest(appId, productId, payload);
	}
}
