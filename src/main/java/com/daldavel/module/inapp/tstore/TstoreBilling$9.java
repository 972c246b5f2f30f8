/*
 * PluginCallback for the purchase request of one selected item Bundle. Outcomes are not posted
 * directly; each one is recorded through setDB under an event name. The name is "onResultPurchase"
 * for each product on code "0000", "onPurchaseCancel" for codes 9100, 9200 and 9300 or plugin
 * error "-101", and "onError" otherwise. Errors carry the source "c2s" with code 12 or 13 for
 * missing or unparseable replies, or "tstore" with the store's code and message. Each handled
 * outcome clears requestPaymentCallback on the outer instance.
 */
package com.daldavel.module.inapp.tstore;

import android.os.Bundle;
import android.text.TextUtils;

import com.billing.plugin.PluginCallback;
import com.billing.plugin.ServerResponse;
import com.billing.plugin.parser.ResponseParser;
import com.billing.plugin.model.ParsedResponse;
import com.billing.plugin.model.ProductInfo;

import java.util.Iterator;

class TstoreBilling$9
  implements PluginCallback
{
  final TstoreBilling this$0;
  private final Bundle val$selectedItem;
  
  TstoreBilling$9(TstoreBilling paramTstoreBilling, Bundle paramBundle)
  {
    this.this$0 = paramTstoreBilling;
    this.val$selectedItem = paramBundle;
  }
  
  @Override
  public void onResponse(ServerResponse paramServerResponse)
  {
    TstoreBilling.LogI("requestPurchaseItem : onResponse");
    // The check uses <= 0, so a negative content length is also treated as empty.
    if ((paramServerResponse == null) || (paramServerResponse.getContentLength() <= 0L))
    {
      TstoreBilling.LogI("onResponse() c2s-12 response data is null.");
      // When the response object itself is null, "" is stored as the raw content so that
      // getContent is never called on null.
      this.this$0.setDB("onError", this.val$selectedItem, paramServerResponse == null ? "" : paramServerResponse.getContent(), "c2s", "12", "Response data is null.");
      this.this$0.requestPaymentCallback = null;
      return;
    }
    ParsedResponse localParsedResponse = ResponseParser.getInstance().parse(paramServerResponse.getContent());
    if (localParsedResponse == null)
    {
      TstoreBilling.LogI("onResponse() c2s-13 invalid response data");
      this.this$0.setDB("onError", this.val$selectedItem, paramServerResponse.getContent(), "c2s", "13", "Invalid response data.");
      this.this$0.requestPaymentCallback = null;
      return;
    }
    StringBuffer localStringBuffer = new StringBuffer("requestPurchaseItem - onResponse() From: ").append("\n----------\n").append(paramServerResponse.getContent()).append("\n----------\n").append("To:" + localParsedResponse.toString()).append("\n----------");
    TstoreBilling.LogI(localStringBuffer.toString());
    if (TextUtils.equals("0000", localParsedResponse.result.code))
    {
      TstoreBilling.LogI("onResponse() response code success");
      Iterator localIterator = localParsedResponse.result.products.iterator();
      while (localIterator.hasNext())
      {
        ProductInfo localProductInfo = (ProductInfo)localIterator.next();
        // A new bundle is built for each returned product: pid comes from the server's product id,
        // while quantity, uid and additionalInfo are copied from the selected item. Two returned
        // products therefore yield two "onResultPurchase" records.
        Bundle localBundle = new Bundle();
        localBundle.putString("pid", localProductInfo.id);
        localBundle.putString("quantity", this.val$selectedItem.getString("quantity"));
        localBundle.putString("uid", this.val$selectedItem.getString("uid"));
        localBundle.putString("additionalInfo", this.val$selectedItem.getString("additionalInfo"));
        this.this$0.setDB("onResultPurchase", localBundle, paramServerResponse.getContent(), "", "", "");
      }
      this.this$0.requestPaymentCallback = null;
      return;
    }
    // Codes 9100, 9200 and 9300 are recorded as the user cancelling rather than as errors.
    if ((TextUtils.equals("9100", localParsedResponse.result.code)) || (TextUtils.equals("9200", localParsedResponse.result.code)) || (TextUtils.equals("9300", localParsedResponse.result.code)))
    {
      TstoreBilling.LogI("Failed to request to purchase a item - user cancel");
      this.this$0.setDB("onPurchaseCancel", this.val$selectedItem, paramServerResponse.getContent(), "tstore", localParsedResponse.result.code, localParsedResponse.result.message);
      this.this$0.requestPaymentCallback = null;
    }
    else
    {
      TstoreBilling.LogI("Failed to request to purchase a item");
      this.this$0.setDB("onError", this.val$selectedItem, paramServerResponse.getContent(), "tstore", localParsedResponse.result.code, localParsedResponse.result.message);
      this.this$0.requestPaymentCallback = null;
    }
  }
  
  @Override
  public void onError(String paramString1, String paramString2, String paramString3)
  {
    TstoreBilling.LogI("requestPurchaseItem : onError() identifier: " + paramString1 + " code: " + paramString2 + " msg: " + paramString3);
    // Plugin error code "-101" is recorded as a cancel; any other code is recorded as "onError".
    if (TextUtils.equals("-101", paramString2))
    {
      TstoreBilling localTstoreBilling1 = this.this$0;
      Bundle localBundle2 = this.val$selectedItem;
      // In onError, the identifier is stored in the raw content position where onResponse stores
      // the response body.
      localTstoreBilling1.setDB("onPurchaseCancel", localBundle2, paramString1, "tstore", paramString2, paramString3);
      this.this$0.requestPaymentCallback = null;
      return;
    }
    TstoreBilling localTstoreBilling2 = this.this$0;
    Bundle localBundle1 = this.val$selectedItem;
    localTstoreBilling2.setDB("onError", localBundle1, paramString1, "tstore", paramString2, paramString3);
    this.this$0.requestPaymentCallback = null;
  }
}
