/*
 * Wraps the listener given to showPayment. A successful result makes marketId[0] the selected
 * market and saves it as the selected_market property, which HiveIAPClosure2 reads when several
 * markets are returned. The callback is then posted to handler at once. While iap.isPause is set,
 * it is instead held in a new showPaymentHandler until that handler receives message 0.
 */
package com.daldavel.module.hiveiap;

import android.os.Handler;
import android.os.Message;

	class HiveIAPClosure7 implements HiveIAPInterface$OnMarketListener{
        final HiveIAP iap;
		private final Handler handler;
		private final HiveIAPInterface$OnMarketListener listener;
		HiveIAPClosure7(HiveIAP iap, Handler handler, HiveIAPInterface$OnMarketListener listener){
			this.iap=iap;
			this.handler=handler;
			this.listener=listener;
		}
		@Override
		public void onMarketListener(final HiveIAPResult result, final int... marketId) {
			HiveIAP.logger.i("[HiveIAP] showPayment internal onMarketListener: " + result);
			// On success marketId must hold at least one element. A failure leaves the current
			// selection unchanged but is still delivered.
			if(result.isSuccess())
			{
				HiveIAP.selectedMarket = marketId[0];
				HiveIAPProperties.getInstance(iap.context).setProperty("selected_market", String.valueOf(HiveIAP.selectedMarket));
				HiveIAPProperties.getInstance(iap.context).storeProperties();
				HiveIAP.logger.i("[HiveIAP] showPayment selectedMarket: " + HiveIAP.selectedMarket);
			}
			if(iap.isPause)
			{
				iap.showPaymentHandler = new HiveIAP$ShowPaymentHandler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onMarketListener(result, marketId);
								}
							});
							// Drops iap's reference to this handler after the held callback has
							// been posted.
							iap.showPaymentHandler = null;
							break;
						}
						super.handleMessage(msg);
					}
				};
				
			}
			else
			{
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onMarketListener(result,marketId);
					}
				});
			}
		}
	}
