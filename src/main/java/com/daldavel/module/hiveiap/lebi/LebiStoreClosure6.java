/*
 * A network callback that only logs the purchase-request response, whatever API or result it
 * carries. It notifies no listener and changes no store state.
 */
package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.Constants.Network.Gateway.REQUEST_NETWORK_API;
import com.daldavel.module.hiveiap.HiveIAPNetwork$OnRequestNetworkTaskListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;

class LebiStoreClosure6 implements HiveIAPNetwork$OnRequestNetworkTaskListener {
	final LebiStore store;

	LebiStoreClosure6(LebiStore store) {
		this.store = store;
	}

	@Override
	public void onRequestNetworkTaskListener(REQUEST_NETWORK_API requestApi, HiveIAPNetwork$Response response) {
		LebiStore.logger.i("[HiveIAP] LebiStore onRequestNetworkTaskListener REQUEST_PURCHASE(Fail log): " + response);
	}
}
