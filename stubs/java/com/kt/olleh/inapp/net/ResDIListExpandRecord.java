/*
 * Stand-in for the olleh market in-app SDK (com.kt.olleh.inapp.net.ResDIListExpandRecord): one usable item.
 */
package com.kt.olleh.inapp.net;

public class ResDIListExpandRecord {
	private final String giftFlag, diId, diTitle, price;

	public ResDIListExpandRecord(String giftFlag, String diId, String diTitle, String price) {
		this.giftFlag = giftFlag;
		this.diId = diId;
		this.diTitle = diTitle;
		this.price = price;
	}

	public String getGiftFlag() {
		return giftFlag;
	}

	public String getDiID() {
		return diId;
	}

	public String getDiTitle() {
		return diTitle;
	}

	public String getPrice() {
		return price;
	}
}
