/*
 * Handles the server's reply to a purchase request. A successful reply of the purchase response
 * type clears the saved pending-transaction properties and posts the follow-up work to the main
 * thread with the captured store, purchase and listener. A null reply, a reply of the wrong type,
 * or a failed reply becomes an error result instead. That result resets the store's purchasing
 * flag and is reported through HiveIAP.onPurchaseFinish.
 */
package com.daldavel.module.hiveiap.google;

import android.os.Handler;
import android.os.Looper;

import com.daldavel.module.hiveiap.Constants.Network.Gateway.REQUEST_NETWORK_API;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$OnRequestNetworkTaskListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;
import com.daldavel.module.hiveiap.HiveIAPNetwork$ResponsePurchase;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.HiveIAPResult;

class PlayStore$9 implements HiveIAPNetwork$OnRequestNetworkTaskListener {
    private final HiveIAPInterface$OnPurchaseListener purchaseListener;
    private final Purchase purchase;
    final PlayStore store;

    PlayStore$9(final PlayStore store, final HiveIAPInterface$OnPurchaseListener purchaseListener, final Purchase purchase) {
        super();
        this.store = store;
        this.purchaseListener = purchaseListener;
        this.purchase = purchase;
    }

    @Override
    public void onRequestNetworkTaskListener(final REQUEST_NETWORK_API request_NETWORK_API, final HiveIAPNetwork$Response response) {
        PlayStore.logger.i("[HiveIAP] PlayStore onRequestNetworkTaskListener REQUEST_PURCHASE: " + response);
        // Stays null only on the successful purchase-response path; any non-null value here means
        // the failure report at the end runs.
        HiveIAPResult hiveiapResult = null;
        if (response == null) {
            PlayStore.logger.w("[HiveIAP] PlayStore purchase onRequestNetworkTaskListener response null");
            // Code -1011 is shared by the null-reply case and the wrong-response-type case.
            hiveiapResult = new HiveIAPResult(-1011, "[HiveIAP] PlayStore purchase response error");
        } else if (response.isSuccess()) {
            if (response instanceof HiveIAPNetwork$ResponsePurchase) {
                final HiveIAPNetwork$ResponsePurchase responsePurchase = (HiveIAPNetwork$ResponsePurchase)response;
                PlayStore.logger.d("[HiveIAP] PlayStore purchase REQUEST_PURCHASE was successful. " + responsePurchase.mResult);
                // The two pending-transaction keys are reset in order: load the saved properties,
                // overwrite both keys, then store them.
                HiveIAPProperties.getInstance(this.store.context).loadProperties();
                HiveIAPProperties.getInstance(this.store.context).setProperty("purchase_transaction", "purchase_transaction_none");
                HiveIAPProperties.getInstance(this.store.context).setProperty("purchase_transaction_game_pid", "");
                HiveIAPProperties.getInstance(this.store.context).storeProperties();
                // This branch neither clears isPurchasing nor calls onPurchaseFinish; the
                // remaining work runs inside PlayStoreClosure9x1 on the main looper.
                new Handler(Looper.getMainLooper()).post(new PlayStoreClosure9x1(this.store, this.purchase, response, this.purchaseListener));
            }
            else {
                PlayStore.logger.w("[HiveIAP] PlayStore REQUEST_PURCHASE ResponsePurchase instance error");
                hiveiapResult = new HiveIAPResult(-1011, "[HiveIAP] PlayStore ResponsePurchase instance error");
            }
        }
        else {
            PlayStore.logger.w("[HiveIAP] PlayStore REQUEST_PURCHASE error: " + response.mResult);
            // A failed server reply passes its own result through unchanged, so the caller sees
            // the server's code and message.
            hiveiapResult = response.mResult;
        }
        if (hiveiapResult != null) {
            this.store.isPurchasing = false;
            HiveIAP.getInstance(this.store.context).onPurchaseFinish(hiveiapResult, null, this.purchaseListener);
        }
    }
}
