/*
 * Base for market-specific store implementations. Subclasses supply the initialize, payment,
 * balance, charge, shop, badge, purchase and restore operations, while this class holds the shared
 * context, the initialization flag and the latest shop and market. Two helpers do the common
 * server round trips. internalShopInfo sends the market products for a location code, stores the
 * returned shop, then asks HiveIAP for the cash balance before reporting. internalBadge requests
 * badge info for a location code. Each posts its listener results to the main looper, reporting
 * -1008 for a missing or mistyped response and passing the server's own result through on failure.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldavel.module.hiveiap.Constants.Network.Gateway;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBadgeListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnMarketListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnShopInfoListener;
import com.daldavel.module.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMarketAPI {

    /**
     * Handed to the network requests and to the HiveIAP instance lookup made by the helpers below.
     */
    public Context context;

    /**
     * Cleared by destroy and read by isInitialized(); nothing in this class sets it to true.
     */
    public boolean isInitialized = false;
    /**
     * Overwritten by internalShopInfo with the shop from each successful REQUEST_SHOP response.
     */
    public Shop shop;
    public Market market;

    public abstract void initialize(final HiveIAPInterface$OnMarketListener listener);

    public void resume() {}

    public void pause() {}

    /**
     * Only resets the flag; shop and market keep their last values.
     */
    public void destroy() {
        isInitialized = false;
    }

    public abstract void showPayment(String subLogTag, HiveIAPInterface$OnMarketListener listener);

    public abstract void balance(HiveIAPUser user, HiveIAPInterface$OnBalanceListener listener);

    public abstract void showCharge(HiveIAPUser user, String subLogTag, HiveIAPInterface$OnBalanceListener listener);

    public abstract void shopInfo(HiveIAPUser user, String subLogTag, String locationCode, String pageType, HiveIAPInterface$OnShopInfoListener listener);

    public abstract void badge(HiveIAPUser user, String subLogTag, String locationCode, String pageType, HiveIAPInterface$OnBadgeListener listener);

    public abstract void purchase(HiveIAPUser user, String skuId, HiveIAPInterface$OnPurchaseListener listener);

    public abstract void restore(HiveIAPUser user, HiveIAPInterface$OnRestoreListener listener);

    public boolean isInitialized() {
        return isInitialized;
    }

    protected String getGameWorld() {
        return HiveIAP.gameWorld;
    }

    public String getGameLanguage() {
        return HiveIAP.gameLanguage;
    }

    protected void internalShopInfo(final Logger logger, final String subLogTag, final MarketProduct[] productList, final HiveIAPUser user,
                                    String locationCode, String pageType, String badgeType, final HiveIAPInterface$OnShopInfoListener listener) {
        logger.v("[HiveIAP] internal " + subLogTag + " shopInfo");
        // Created once per call and captured by every callback, so each listener result here
        // arrives on the main thread, whichever thread the network reply comes on.
        final Handler handler = new Handler(Looper.getMainLooper());

        JSONObject jsonRequest = new JSONObject();
        JSONArray jsonMarketProdArray = new JSONArray();

        try {
            // productList must be non-null, since the for-each would throw on null. Each product
            // becomes one market_product_list entry through its own toJSONObject, and an empty
            // list still sends an empty array.
            for (MarketProduct prod : productList) {
                jsonMarketProdArray.put(prod.toJSONObject());
            }

            jsonRequest.put("location_code", locationCode);
            jsonRequest.put("market_product_list", jsonMarketProdArray);
        } catch (final JSONException e) {
            logger.w("[HiveIAP] " + subLogTag + " shopInfo Error : " + e.toString());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShopInfoListener(new HiveIAPResult(-1002,
                            "[HiveIAP] " + subLogTag + " shopInfo Error : " + e.toString()), null, 0);
                }
            });
            return;
        }

        // The api argument is not consulted, because this listener is created only for this
        // REQUEST_SHOP call.
        HiveIAPNetwork.requestNetworkTask(context, Gateway.REQUEST_NETWORK_API.REQUEST_SHOP, user, jsonRequest, new HiveIAPNetwork$OnRequestNetworkTaskListener() {
            @Override
            public void onRequestNetworkTaskListener(Gateway.REQUEST_NETWORK_API api, final HiveIAPNetwork$Response response) {
                logger.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_SHOP: " + response);
                // A null response reports -1008 with a null shop and a balance of 0.
                if (response == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onShopInfoListener(new HiveIAPResult(-1008,
                                    "[HiveIAP] " + subLogTag + " shopInfo response error"), null, 0);
                        }
                    });

                } else if (response.isSuccess()) {
                    // A successful response of the wrong type is treated like a missing one and
                    // also reports -1008.
                    if (response instanceof HiveIAPNetwork$ResponseShop) {
                        final HiveIAPNetwork$ResponseShop result = (HiveIAPNetwork$ResponseShop) response;
                        logger.d("[HiveIAP] " + subLogTag + " ShopInfo REQUEST_SHOP was successful. " + result.mResult);

                        // Stored before the balance lookup starts, so the field already holds the
                        // new shop by the time the listener is called.
                        shop = result.mShop;

                        // The shop info is reported together with the current cash balance.
                        HiveIAP.getInstance(context).balance(user, new HiveIAPInterface$OnBalanceListener() {
                            @Override
                            public void onBalanceListener(HiveIAPResult balanceResult, final int cashBalance) {
                                // The balance call's own result is discarded and only cashBalance
                                // is forwarded, paired with the shop request's result. A failed
                                // balance lookup therefore still reports the shop result
                                // unchanged.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onShopInfoListener(result.mResult, result.mShop, cashBalance);
                                    }
                                });
                            }
                        });
                    } else {
                        logger.w("[HiveIAP] " + subLogTag + " REQUEST_SHOP ResponseShop instance error");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onShopInfoListener(new HiveIAPResult(-1008,
                                        "[HiveIAP] " + subLogTag + " ResponseShop instance error"), null, 0);
                            }
                        });
                    }
                } else {
                    // Server-side failures forward the response's own result object unchanged,
                    // with a null shop and a balance of 0.
                    logger.w("[HiveIAP] " + subLogTag + " REQUEST_SHOP error: " + response.mResult);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onShopInfoListener(response.mResult, null, 0);
                        }
                    });
                }
            }
        });
    }

    protected void internalBadge(final Logger logger, final String subLogTag, HiveIAPUser user, String locationCode, String pageType, String badgeType, final HiveIAPInterface$OnBadgeListener listener) {
        // Used for every network outcome below so the listener runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        JSONObject jsonShopBadgeRequest = new JSONObject();

        try {
            jsonShopBadgeRequest.put("location_code", locationCode);
        } catch (final JSONException e) {
            logger.w("[HiveIAP] " + subLogTag + " badge Error : " + e.toString());
            listener.onBadgeListener(
                    new HiveIAPResult(-1001,
                            "[HiveIAP] " + subLogTag + " badge Error : " + e.toString()), null);
            return;
        }

        HiveIAPNetwork.requestNetworkTask(context, Gateway.REQUEST_NETWORK_API.REQUEST_SHOP_BADGE,
                user, jsonShopBadgeRequest, new HiveIAPNetwork$OnRequestNetworkTaskListener() {
                    @Override
                    public void onRequestNetworkTaskListener(Gateway.REQUEST_NETWORK_API api, final HiveIAPNetwork$Response response) {
                        logger.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_SHOP_BADGE: " + response);

                        // Outcomes mirror internalShopInfo: -1008 for a null or mistyped response,
                        // the server's result on failure, and the response's result with its badge
                        // on success.
                        if (response == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onBadgeListener(
                                            new HiveIAPResult(-1008,
                                                    "[HiveIAP] " + subLogTag + " badge response error"), null);
                                }
                            });
                        } else if (response.isSuccess()) {
                            if (response instanceof HiveIAPNetwork$ResponseShopBadge) {
                                final HiveIAPNetwork$ResponseShopBadge result = (HiveIAPNetwork$ResponseShopBadge) response;
                                logger.d("[HiveIAP] " + subLogTag + "badge REQUEST_SHOP_BADGE was successful. " + result.mResult);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onBadgeListener(result.mResult, result.mBadge);
                                    }
                                });
                            } else {
                                logger.w("[HiveIAP] " + subLogTag + " REQUEST_SHOP_BADGE ResponseShopBadge instance error");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onBadgeListener(
                                                new HiveIAPResult(-1008,
                                                        "[HiveIAP] " + subLogTag + " ResponseShopBadge instance error"), null);
                                    }
                                });
                            }
                        } else {
                            // A failed status passes the server's result straight through with a
                            // null badge.
                            logger.w("[HiveIAP] " + subLogTag + " REQUEST_SHOP_BADGE error: " + response.mResult);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onBadgeListener(response.mResult, null);
                                }
                            });
                        }
                    }
                });
    }
}
