/* Stand-in for the ONE store (T store) IAP plugin's payment request: the app id and product id to pay. */
package com.tstore.iap.helper;

public class PaymentRequest {
	public final String appId;
	public final String productId;

	PaymentRequest(String appId, String productId) {
		this.appId = appId;
		this.productId = productId;
	}
}
