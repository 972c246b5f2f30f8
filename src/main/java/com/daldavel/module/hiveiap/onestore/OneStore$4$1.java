/*
 * Runnable posted to a handler once the server purchase request returns, which hands the result to
 * HiveIAP. On success it looks up the product whose market pid matches in the owning OneStore's
 * product array, and stores the store result JSON on that product as its receipt. It then clears
 * OneStore's isPurchasing flag and reports either a purchase finish or a restore finish. The
 * purchase listener takes precedence: the restore path runs only when no purchase listener was
 * supplied.
 */
package com.daldavel.module.hiveiap.onestore;

import android.text.TextUtils;

import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork$Response;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.MarketProduct;

import org.json.JSONObject;

class OneStore$4$1
  implements Runnable
{
  final OneStoreClosure4 this$1;
  private final HiveIAPResult requestPurchaseResult;
  private final String marketPid;
  private final JSONObject jsonOneStoreResult;
  private final HiveIAPInterface$OnPurchaseListener purchaseListener;
  private final HiveIAPNetwork$Response response;
  private final HiveIAPInterface$OnRestoreListener restoreListener;

  OneStore$4$1(OneStoreClosure4 paramClosure, HiveIAPResult paramHiveIAPResult, String paramString, JSONObject paramJSONObject, HiveIAPInterface$OnPurchaseListener paramOnPurchaseListener, HiveIAPNetwork$Response paramResponse, HiveIAPInterface$OnRestoreListener paramOnRestoreListener)
  {
    this.this$1 = paramClosure;
    this.requestPurchaseResult = paramHiveIAPResult;
    this.marketPid = paramString;
    this.jsonOneStoreResult = paramJSONObject;
    this.purchaseListener = paramOnPurchaseListener;
    this.response = paramResponse;
    this.restoreListener = paramOnRestoreListener;
  }

  @Override
  public void run()
  {
    // Stays null when the request failed or when no product's market pid matches, and both finish
    // calls receive that null.
    OneStoreProduct purchasedProduct = null;
    if (this.requestPurchaseResult.isSuccess())
    {
      // Find the purchased product and attach the store receipt to it
      OneStoreProduct[] arrayOfOneStoreProduct = this.this$1.oneStore.oneStoreProducts;
      int j = arrayOfOneStoreProduct.length;
      int i = 0;
      // Stops at the first match, so if two products share a market pid only the earlier one gets
      // the receipt.
      for (;;)
      {
        if (i >= j) {
          break;
        }
        OneStoreProduct localOneStoreProduct = arrayOfOneStoreProduct[i];
        if (TextUtils.equals(this.marketPid, localOneStoreProduct.getMarketPid()))
        {
          localOneStoreProduct.setReceipt(this.jsonOneStoreResult.toString());
          purchasedProduct = localOneStoreProduct;
          break;
        }
        i += 1;
      }
    }
    // Reset on every path, success or failure, before any listener is told.
    this.this$1.oneStore.isPurchasing = false;
    if (this.purchaseListener != null)
    {
      // The network response is forwarded as received, which is null when the server call produced
      // none.
      HiveIAP.getInstance(this.this$1.oneStore.context).onPurchaseFinish(this.requestPurchaseResult, purchasedProduct, this.response, this.purchaseListener);
      return;
    }
    HiveIAP hiveIAP = HiveIAP.getInstance(this.this$1.oneStore.context);
    HiveIAPResult localHiveIAPResult = this.requestPurchaseResult;
    MarketProduct[] products = null;
    // A failed or unmatched restore passes a null array, not an empty one; a match gives a
    // one-element array.
    if (purchasedProduct != null) {
      products = new MarketProduct[] { purchasedProduct };
    }
    hiveIAP.onRestoreFinish(localHiveIAPResult, products, this.restoreListener);
  }
}
