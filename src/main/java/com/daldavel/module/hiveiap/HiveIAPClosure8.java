/*
 * A Runnable that delivers a purchase result and its product to the listener. When the response
 * asks for it, a HiveIAPDialog built from that response is shown first.
 */
package com.daldavel.module.hiveiap;

import android.content.DialogInterface;

class HiveIAPClosure8 implements Runnable {
        final HiveIAP iap;
        private final HiveIAPNetwork$Response response;
        private final HiveIAPInterface$OnPurchaseListener listener;
        private final HiveIAPResult result;
        private final MarketProduct marketProduct;
        HiveIAPClosure8(HiveIAP iap, HiveIAPNetwork$Response response, HiveIAPInterface$OnPurchaseListener listener, HiveIAPResult result, MarketProduct marketProduct){
            this.iap=iap;
            this.response=response;
            this.listener=listener;
            this.result=result;
            this.marketProduct=marketProduct;
                
        }
        @Override
        public void run() {
            // With a dialog, the listener runs only when the dialog is dismissed, so the result
            // reaches the caller after the dialog closes. A null response skips the dialog.
            if(response != null && response.isShowDialog)
            {
                new HiveIAPDialog(iap.context, response, new DialogInterface.OnDismissListener() {
                    
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(listener != null)
                        {
                            listener.onPurchaseListener(result, marketProduct);
                        }
                    }
                }).show();
            }
            else
            {
                // On either path, a null listener means the result is simply not delivered.
                if(listener != null)
                {
                    listener.onPurchaseListener(result, marketProduct);
                }
            }
        }
    }
