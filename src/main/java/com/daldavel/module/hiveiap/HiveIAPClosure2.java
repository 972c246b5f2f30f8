/*
 * Handles the gateway's reply to the market list request made during initialization. On a
 * successful HiveIAPNetwork$ResponseMarket it picks HiveIAP.selectedMarket and copies the market
 * select URL onto iap. It then registers a store object for every listed market and initializes
 * it, with all stores sharing one HiveIAPClosure2x2 listener. Every failure path sets
 * iap.isInitialized to false and reports to the caller's listener through the handler, with no
 * market id.
 */
package com.daldavel.module.hiveiap;

import android.os.Handler;
import android.text.TextUtils;

import com.daldavel.module.hiveiap.google.PlayStore;
import com.daldavel.module.hiveiap.lebi.LebiStore;
import com.daldavel.module.hiveiap.onestore.OneStore;

	class HiveIAPClosure2 implements HiveIAPNetwork$OnRequestNetworkTaskListener {
        final HiveIAP iap;
		private final Handler handler;
		private final HiveIAPInterface$OnMarketListener listener;
		HiveIAPClosure2(HiveIAP iap, Handler handler, HiveIAPInterface$OnMarketListener listener){
			this.iap = iap;
			this.handler = handler;
			this.listener = listener;
		}
		@Override
		public void onRequestNetworkTaskListener(Constants.Network.Gateway.REQUEST_NETWORK_API provider, HiveIAPNetwork$Response response) {
			HiveIAP.logger.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_MARKET: " + response);
			if(response != null)
			{
				if(response.isSuccess())
				{
					if(response instanceof HiveIAPNetwork$ResponseMarket) {
						HiveIAPNetwork$ResponseMarket responseMarket = (HiveIAPNetwork$ResponseMarket)response;
						// 마켓이 하나일 경우 마켓 아이디 저장.
						if(responseMarket.mMarket_list.length!=1)
						{
							// 이미 선택된 마켓이 있는지 속성을 확인한다.
							HiveIAPProperties.getInstance(iap.context).loadProperties();
							// When several markets come back, a stored choice is reused only if it
							// is still in the list. The property file is reloaded before it is
							// read. A missing or non-numeric value leaves tmpSelectedMarket at 0.
							String selected_market = HiveIAPProperties.getInstance(iap.context).getProperty("selected_market");
							int tmpSelectedMarket = 0;
					        if(TextUtils.isEmpty(selected_market) == false)
					        {
					        	try
					        	{
					        		tmpSelectedMarket = Integer.parseInt(selected_market);
					        	}
							    catch (NumberFormatException e)
							    {
							    	tmpSelectedMarket = 0;
							    }
					        }
					        // Each market that does not match resets selectedMarket to 0, and a
					        // match stops the loop, so the stored id survives only if it is
					        // present. Example: stored "4" with list ids [2, 4] gives 0 after id
					        // 2, then 4 and a break.
					        for(Market market : responseMarket.mMarket_list)
					        {
					        	if(market.mMarketId==tmpSelectedMarket)
					        	{
					        		HiveIAP.selectedMarket = tmpSelectedMarket;
					        		HiveIAP.logger.d("[HiveIAP] match with selected market property.");
					        		break;
					        	}
					        	else
					        	{
					        		HiveIAP.selectedMarket = 0;
					        	}
					        }
					        if(HiveIAP.selectedMarket == 0)
					        {
					        	HiveIAP.logger.d("[HiveIAP] mismatch between response market ids and selected market property.");
					        }
						}
						else
						{
							HiveIAP.logger.i("[HiveIAP] Market list length: " + responseMarket.mMarket_list.length);
							// A single market is selected outright, and any stored property is
							// ignored.
							HiveIAP.selectedMarket =  responseMarket.mMarket_list[0].getMarketId();
						}
						HiveIAP.logger.i("[HiveIAP] selectedMarket: " + HiveIAP.selectedMarket);
						// 마켓Select URL 설정
						iap.marketSelectUrl = responseMarket.mMarketSelectUrl;
						HiveIAP.logger.i("[HiveIAP] marketSelectUrl: " + iap.marketSelectUrl);
						// Market 설정
						final HiveIAPInterface$OnMarketListener onMarketListenerForInitialize = new HiveIAPClosure2x2(this, responseMarket, handler, listener);
						// Ids 2, 3 and 4 match GOOGLE_PLAYSTORE, DALDAVEL_LEBI and LOCAL_ONESTORE
						// in HiveIAP$MARKET_ID. Each store is put into iap.markets before
						// initialize is called, so the map already holds it when its listener is
						// invoked.
						for(final Market market:responseMarket.mMarket_list)
						{
							HiveIAP.logger.i("[HiveIAP] Market: " + market);
							switch(market.mMarketId)
							{
								case 2:
									PlayStore playStore = PlayStore.getInstance(iap.context, market);
									iap.markets.put(2, playStore);
									playStore.initialize(onMarketListenerForInitialize);
									break;
								case 3:
									LebiStore lebiStore = LebiStore.getInstance(iap.context, market);
									iap.markets.put(3, lebiStore);
									lebiStore.initialize(onMarketListenerForInitialize);
									break;
								case 4:
									OneStore onestore = OneStore.getInstance(iap.context, market);
									iap.markets.put(4, onestore);
									onestore.initialize(onMarketListenerForInitialize);
									break;
								// Any other id, including 1 for APPLE_APPSTORE, is mapped to
								// NotSupportMarket. It is reported to the shared listener at once,
								// with code -1005.
								default:
									// 지원되지 않는 마켓 사업자.	
									iap.markets.put(market.mMarketId, NotSupportMarket.getInstance());
									onMarketListenerForInitialize.onMarketListener(new HiveIAPResult(-1005, "[HiveIAP] initialize not supported market"), market.mMarketId);
									break;
							}
						}
					}
					else
					{	
						// The response succeeded but is not a market response, so the caller gets
						// -1008 and a null market id.
						iap.isInitialized = false;
						// Event CallBack
						handler.post(new Runnable() {
							@Override
							public void run() {
								HiveIAP.logger.w("[HiveIAP] onMarketListener: ResponseMarket instance error");
								listener.onMarketListener(new HiveIAPResult(-1008, "[HiveIAP] ResponseMarket instance error"), null);
							}
						});
					}
				}
				else
				{	
					iap.isInitialized = false;
					// Event CallBack
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A failure reported by the gateway is passed on to the listener
							// unchanged.
							HiveIAP.logger.w("[HiveIAP] onMarketListener: ResponseMarket instance error " + response.mResult);
							listener.onMarketListener(response.mResult, null);
						}
					});
				}
			}
			else
			{	
				// With no response at all, the callback is posted as a HiveIAPClosure2x1 built
				// from this object and the listener.
				iap.isInitialized = false;
				// Event CallBack
				handler.post(new HiveIAPClosure2x1(this, listener));
			}
		}
	}
