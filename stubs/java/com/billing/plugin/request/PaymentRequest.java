/*
 * Stand-in for the T store billing plugin (com.billing.plugin.request.PaymentRequest): one payment order.
 */
package com.billing.plugin.request;

public class PaymentRequest {
	public final String appId;
	public final String productId;
	public final String payload;

	PaymentRequest(String appId, String productId, String payload) {
		this.appId = appId;
		this.productId = productId;
		this.payload = payload;
	}
}
