/*
 * Handles the gateway's reply to the purchase check made before buying product pid. A successful
 * check starts the purchase on the selected market. If HiveIAPProperties records a pending
 * transaction instead, the purchase ends with code -1004 so that a restore happens first. Every
 * other outcome ends through iap.onPurchaseFinish with a null product.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

	class HiveIAPClosure6 implements HiveIAPNetwork$OnRequestNetworkTaskListener {
        final HiveIAP iap;
		private final HiveIAPInterface$OnPurchaseListener listener;
		private final HiveIAPUser user;
		private final String pid;
		HiveIAPClosure6(HiveIAP iap, HiveIAPInterface$OnPurchaseListener listener, HiveIAPUser user, String pid){
			this.iap = iap;
			this.listener=listener;
			this.user=user;
			this.pid=pid;
		}
		@Override
		public void onRequestNetworkTaskListener(Constants.Network.Gateway.REQUEST_NETWORK_API provider, HiveIAPNetwork$Response response) {
			HiveIAP.logger.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_PURCHASE_CHECK: " + response);
			if(response != null)
			{
				if(response.isSuccess())
				{
					if(response instanceof HiveIAPNetwork$ResponsePurchaseCheck) {
						HiveIAPNetwork$ResponsePurchaseCheck responsePurchaseCheck = (HiveIAPNetwork$ResponsePurchaseCheck)response;
						HiveIAP.logger.d("[HiveIAP] purchase REQUEST_PURCHASE_CHECK was successful. " + responsePurchaseCheck.mResult);
						// 마켓 사업자 아이디 확인 후 마켓 사업자 설정.
				        HiveIAPProperties.getInstance(iap.context).loadProperties();
						// The properties are reloaded before reading. A value that is empty or
						// equals purchase_transaction_none means no transaction is pending, and
						// the purchase goes ahead.
						String purchase_transaction_market_id = HiveIAPProperties.getInstance(iap.context).getProperty("purchase_transaction");
						if(TextUtils.isEmpty(purchase_transaction_market_id)==false && TextUtils.equals(purchase_transaction_market_id, "purchase_transaction_none")==false)
						{
							HiveIAP.logger.i("[HiveIAP] purchase transaction market id: "+purchase_transaction_market_id);
							int PURCHASE_NEED_RESORE_ID = -1004;
							// The purchase is not started in this case, and the stored market id
							// appears only in the result message.
							iap.onPurchaseFinish(new HiveIAPResult(PURCHASE_NEED_RESORE_ID, "[HiveIAP] purchase need restore, market id: " + purchase_transaction_market_id), null, listener);
						}
						else
						{
							((BaseMarketAPI) iap.markets.get(HiveIAP.selectedMarket)).purchase(user, pid, listener);
						}
					}
					else
					{
						HiveIAP.logger.w("[HiveIAP] REQUEST_PURCHASE_CHECK ResponsePurchaseCheck instance error");
						iap.onPurchaseFinish(new HiveIAPResult(-1008, "[HiveIAP] ResponsePurchaseCheck instance error"), null, listener);
					}						
				}
				else
				{
					HiveIAP.logger.w("[HiveIAP] REQUEST_PURCHASE_CHECK error: " + response.mResult);
					// A gateway failure result is passed through unchanged.
					iap.onPurchaseFinish(response.mResult, null, listener);
				}
			}
			else
			{
				// A null response is reported with -1008, the same code used for a wrong response
				// type.
				iap.onPurchaseFinish(new HiveIAPResult(-1008, "[HiveIAP] purchase state response error"), null, listener);
			}			
		}
	}
