/*
 * Receives the server's reply to the purchase request and turns it into a single HiveIAPResult. A
 * null response or a success reply of an unexpected type becomes code -1011. A purchase success
 * becomes code 0, and any other failure keeps the response's own result. Only on a purchase
 * success are the persisted pending-transaction properties reset. Every outcome is then posted to
 * the handler as an OneStore$4$1 together with the captured pid, store JSON and listeners, so the
 * listeners are called on the handler's thread rather than inside this network callback.
 */
package com.daldavel.module.hiveiap.onestore;

import android.os.Handler;

import com.daldavel.module.hiveiap.Constants.Network.Gateway.REQUEST_NETWORK_API;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$OnRequestNetworkTaskListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;
import com.daldavel.module.hiveiap.HiveIAPNetwork$ResponsePurchase;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.HiveIAPResult;

import org.json.JSONObject;

class OneStoreClosure4
  implements HiveIAPNetwork$OnRequestNetworkTaskListener
{
  /**
   * Package-private so the posted runnable can reach the store's context, product array and
   * isPurchasing flag through it.
   */
  final OneStore oneStore;
  private final Handler handler;
  private final String marketPid;
  private final JSONObject jsonOneStoreResult;
  private final HiveIAPInterface$OnPurchaseListener purchaseListener;
  private final HiveIAPInterface$OnRestoreListener restoreListener;

  OneStoreClosure4(OneStore paramOneStore, Handler paramHandler, String paramString, JSONObject paramJSONObject, HiveIAPInterface$OnPurchaseListener paramOnPurchaseListener, HiveIAPInterface$OnRestoreListener paramOnRestoreListener)
  {
    this.oneStore = paramOneStore;
    this.handler = paramHandler;
    this.marketPid = paramString;
    this.jsonOneStoreResult = paramJSONObject;
    this.purchaseListener = paramOnPurchaseListener;
    this.restoreListener = paramOnRestoreListener;
  }

  @Override
  public void onRequestNetworkTaskListener(REQUEST_NETWORK_API paramREQUEST_NETWORK_API, HiveIAPNetwork$Response paramResponse)
  {
    OneStore.logger.i("[HiveIAP] OneStore onRequestNetworkTaskListener REQUEST_PURCHASE: " + paramResponse);
    HiveIAPResult localHiveIAPResult;
    // A null response also reaches the runnable as null, so the purchase listener receives no
    // response object.
    if (paramResponse == null)
    {
      OneStore.logger.w("[HiveIAP] OneStore purchase onRequestNetworkTaskListener response null");
      localHiveIAPResult = new HiveIAPResult(-1011, "[HiveIAP] OneStore purchase response error");
    }
    else if (paramResponse.isSuccess())
    {
      // Success alone is not enough: a success reply of another subtype is treated as an error and
      // leaves the saved transaction untouched.
      if ((paramResponse instanceof HiveIAPNetwork$ResponsePurchase))
      {
        HiveIAPNetwork$ResponsePurchase localResponsePurchase = (HiveIAPNetwork$ResponsePurchase)paramResponse;
        OneStore.logger.d("[HiveIAP] OneStore purchase REQUEST_PURCHASE was successful. " + localResponsePurchase.mResult);
        // Clear the pending purchase transaction now that the server accepted it
        HiveIAPProperties.getInstance(this.oneStore.context).loadProperties();
        HiveIAPProperties.getInstance(this.oneStore.context).setProperty("purchase_transaction", "purchase_transaction_none");
        // Empty strings mean the game pid and store response slots are cleared.
        HiveIAPProperties.getInstance(this.oneStore.context).setProperty("purchase_transaction_game_pid", "");
        HiveIAPProperties.getInstance(this.oneStore.context).setProperty("purchase_transaction_onestore_response", "");
        HiveIAPProperties.getInstance(this.oneStore.context).storeProperties();
        localHiveIAPResult = new HiveIAPResult(0, "[HiveIAP] OneStore purchase REQUEST_PURCHASE was successful.");
      }
      else
      {
        OneStore.logger.w("[HiveIAP] OneStore REQUEST_PURCHASE ResponsePurchase instance error");
        localHiveIAPResult = new HiveIAPResult(-1011, "[HiveIAP] OneStore ResponsePurchase instance error");
      }
    }
    else
    {
      OneStore.logger.w("[HiveIAP] OneStore REQUEST_PURCHASE error: " + paramResponse.mResult);
      // Server-side failures pass through unchanged, and the pending transaction properties remain
      // stored.
      localHiveIAPResult = paramResponse.mResult;
    }
    // Runs for every branch above, including null and error responses.
    this.handler.post(new OneStore$4$1(this, localHiveIAPResult, this.marketPid, this.jsonOneStoreResult, this.purchaseListener, paramResponse, this.restoreListener));
  }
}
