/*
 * Receives the inbox list once a retrieval succeeds.
 */
package com.iap.billing;

import java.util.ArrayList;

public interface InboxListCallback {
	public void OnSucceedGetInboxList(ArrayList iL);
}
