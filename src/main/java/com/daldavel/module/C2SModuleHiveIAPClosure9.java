/*
 * Receives the purchase result from the IAP library, completes the pending handler on the
 * activity's UI thread, and on success may also send a revenue event. The revenue path depends on
 * the market id stored in the shared tracking object and on a receipt whose JSON layout differs by
 * market. It fills a revenue record with currency, description, price and a count of one, sets a
 * reference id, then sends the event.
 */
package com.daldavel.module;

import android.text.TextUtils;

import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.MarketProduct;
import com.daldavel.module.tracking.C2SRevenueInfo;
import com.daldavel.module.tracking.C2STrackingManager;

import org.json.JSONException;
import org.json.JSONObject;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;

class C2SModuleHiveIAPClosure9 implements HiveIAPInterface$OnPurchaseListener {
    private final C2SModuleCompletionHandler handlerForCompletion;

    C2SModuleHiveIAPClosure9(C2SModuleCompletionHandler handlerForCompletion) {
        this.handlerForCompletion = handlerForCompletion;
    }

    @Override
    public void onPurchaseListener(final HiveIAPResult result, final MarketProduct marketProduct) {
        if (result.isSuccess()) {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The handler is completed with no argument and no error before any tracking
                    // work, so the purchase result is delivered before revenue reporting starts.
                    handlerForCompletion.onComplete(null, null);
                    // Revenue is only reported for market ids 2 and 4; the ref id is read from the receipt
                    if (marketProduct != null && C2SModuleHiveIAP.tracking != null && C2SModuleHiveIAP.tracking.libTracking != null && (C2SModuleHiveIAP.tracking.getCurrentMarket() == 2 || C2SModuleHiveIAP.tracking.getCurrentMarket() == 4)) {
                        String refId = null;
                        C2SRevenueInfo iap = new C2SRevenueInfo();
                        iap.currency = marketProduct.getMarketCurrency();
                        iap.description = marketProduct.getMarketDescription();
                        // The price is sent as text, e.g. a price of 5 becomes the string 5.0.
                        iap.price = Double.toString(marketProduct.getMarketPrice());
                        iap.itemCount = 1;
                        String receipt = marketProduct.getReceipt();
                        if (C2SModuleHiveIAP.tracking.getCurrentMarket() == 2) {
                            try {
                                if (!TextUtils.isEmpty(receipt)) {
                                    JSONObject orderObj = new JSONObject(receipt);
                                    // isNull is true both for a missing orderId and for a JSON
                                    // null, and in either case purchaseToken is used instead.
                                    refId = orderObj.isNull("orderId") ? orderObj.getString("purchaseToken") : orderObj.getString("orderId");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (C2SModuleHiveIAP.tracking.getCurrentMarket() == 4) {
                            try {
                                if (!TextUtils.isEmpty(receipt)) {
                                    refId = new JSONObject(receipt).getString("txid");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty receipt also leaves refId null here.
                        C2STrackingManager.SetRefId(refId);
                        C2SModuleHiveIAP.tracking.libTracking.SendRevenueEvent(iap);
                    }
                }
            });
        } else {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new C2SModuleArgument();
                    C2SModuleError.Code code = C2SModuleHiveIAP.getHiveIAPErrorCode(result.getResultCode());
                    // Failure completes with a null argument, unlike the other listeners, and an
                    // error such as Fail(4) carrying the mapped code.
                    handlerForCompletion.onComplete(null, new C2SModuleError(new StringBuilder(String.valueOf(result.getResultMsg())).append("(").append(result.getResultCode()).append(")").toString(), code));
                }
            });
        }
    }
}
