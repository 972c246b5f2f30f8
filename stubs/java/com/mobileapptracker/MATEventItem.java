/* Stand-in for the MobileAppTracker SDK's MATEventItem: an item name and quantity. */
package com.mobileapptracker;

public class MATEventItem {
	public final String item;
	public int quantity;

	public MATEventItem(String item) {
		this.item = item;
	}

	public MATEventItem withQuantity(int quantity) {
		this.quantity = quantity;
		return this;
	}
}
