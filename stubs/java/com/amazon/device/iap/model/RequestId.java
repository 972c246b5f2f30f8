/*
 * Stand-in for the Amazon In-App Purchasing API (com.amazon.device.iap): a request id.
 */
package com.amazon.device.iap.model;

public final class RequestId {
	private static int next = 0;
	private final String id = "req-" + (++next);

	@Override
	public String toString() {
		return id;
	}
}
