/*
 * A network-task callback that only logs the response it receives. The request code is ignored and
 * no state on playStore is read or changed, so it has no effect beyond the log line.
 */
package com.daldavel.module.hiveiap.google;

import com.daldavel.module.hiveiap.Constants;
import com.daldavel.module.hiveiap.HiveIAPNetwork;
import com.daldavel.module.hiveiap.HiveIAPNetwork$OnRequestNetworkTaskListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;

class PlayStoreClosure8 implements HiveIAPNetwork$OnRequestNetworkTaskListener {
	final PlayStore playStore;
	
	PlayStoreClosure8(PlayStore playStore) {
		this.playStore = playStore;
	}
	
	@Override
	public void onRequestNetworkTaskListener(Constants.Network.Gateway.REQUEST_NETWORK_API requestNetworkReqCode, HiveIAPNetwork$Response response) {
		// Failed response, logging the information.
		PlayStore.logger.i("[HiveIAP] PlayStore onRequestNetworkTaskListener REQUEST_PURCHASE(Fail log): " + response);
	}
}
