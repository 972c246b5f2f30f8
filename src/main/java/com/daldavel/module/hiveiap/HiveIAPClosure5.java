/*
 * Continues a shop info request once a market step completes. On success it posts a shopInfo call
 * to the selected market, using the user, location code, world name and game language captured at
 * construction. On failure it posts the failure result to the shop info listener.
 */
package com.daldavel.module.hiveiap;

import android.os.Handler;

class HiveIAPClosure5 implements HiveIAPInterface$OnMarketListener {
        final HiveIAP iap;
        private final Handler handler;
        private final HiveIAPUser user;
        private final String locationCode;
        private final String worldName;
        private final String gameLanguage;
        private final HiveIAPInterface$OnShopInfoListener listener;
        HiveIAPClosure5(HiveIAP iap, Handler handler, HiveIAPUser user, String locationCode, String worldName, String gameLanguage, HiveIAPInterface$OnShopInfoListener listener){
            this.iap=iap;
            this.handler=handler;
            this.user=user;
            this.locationCode=locationCode;
            this.worldName=worldName;
            this.gameLanguage=gameLanguage;
            this.listener=listener;
        }
        @Override
        public void onMarketListener(final HiveIAPResult result, int... marketId) {
                // The marketId arguments are ignored. The market comes from
                // HiveIAP.selectedMarket, which is read when the posted runnable runs, not when
                // this callback fires. The map entry for that id is cast to BaseMarketAPI.
                if(result.isSuccess())
                {
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                ((BaseMarketAPI) iap.markets.get(HiveIAP.selectedMarket)).shopInfo(user, locationCode, worldName, gameLanguage, listener);
                            }
                        });
                }
                else
                {
                        HiveIAP.logger.e("[HiveIAP] shopInfo showPayment failed");
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                // Failure gives the listener a null second argument and 0, the
                                // same shape HiveIAPClosure3 and HiveIAPClosure4 use.
                                listener.onShopInfoListener(result, null, 0);
                            }
                        });
                }
        }
    }
