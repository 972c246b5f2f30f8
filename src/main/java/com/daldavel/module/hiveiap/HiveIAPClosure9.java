package com.daldavel.module.hiveiap;

/**
 * A Runnable that passes a restore result and its product array, both captured at construction, to
 * the restore listener. Nothing happens when the listener is null, so the runnable can be posted
 * even without one.
 */
class HiveIAPClosure9 implements Runnable {
        final HiveIAP iap;
        private final HiveIAPInterface$OnRestoreListener listener;
        private final HiveIAPResult result;
        private final MarketProduct[] marketProductList;
        HiveIAPClosure9(HiveIAP iap, HiveIAPInterface$OnRestoreListener listener, HiveIAPResult result, MarketProduct[] marketProductList){
            this.iap=iap;
            this.listener=listener;
            this.result=result;
            this.marketProductList=marketProductList;
        }
        @Override
        public void run() {
            if(listener != null)
            {
                listener.onRestoreListener(result, marketProductList);
            }
        }
        
    }
