/*
 * Stand-in for the Amazon In-App Purchasing API (com.amazon.device.iap): fulfilment of a receipt.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
