/* Stand-in for the MobileAppTracker SDK's MATEvent: a named event with items, revenue, currency and reference id. */
package com.mobileapptracker;

import java.util.List;

public class MATEvent {
	public final String name;
	public List<MATEventItem> items;
	public double revenue;
	public String currencyCode;
	public String advertiserRefId;

	public MATEvent(String name) {
		this.name = name;
	}

	public MATEvent withEventItems(List<MATEventItem> items) {
		this.items = items;
		return this;
	}

	public MATEvent withRevenue(double revenue) {
		this.revenue = revenue;
		return this;
	}

	public MATEvent withCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
		return this;
	}

	public MATEvent withAdvertiserRefId(String refId) {
		this.advertiserRefId = refId;
		return this;
	}
}
