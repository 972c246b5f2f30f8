/*
 * Receives the item list once a request succeeds.
 */
package com.iap.billing;

import java.util.ArrayList;

public interface ItemListCallback {
	public void onSucceedGetItemList(ArrayList mItemList);
}
