/*
 * PluginCallback for the purchase history (restore) request made for one user id. On "0000",
 * onResponse walks the products and posts result 5 for each non-consumable whose status code is
 * "PH00", or one empty result 5 when none qualify. Failure paths dismiss the progress dialog and
 * post result 3 with an InAppCallback$ErrorStateValue. The error uses "c2s" code 12 for an empty
 * reply, "c2s" code 13 for unparseable or product-less data, or the store's own code and message
 * under "tstore". Each path then clears requestProductInfoCallback on the outer instance.
 */
package com.daldavel.module.inapp.tstore;

import android.text.TextUtils;

import com.billing.plugin.PluginCallback;
import com.billing.plugin.ServerResponse;
import com.billing.plugin.parser.ResponseParser;
import com.billing.plugin.model.ParsedResponse;
import com.billing.plugin.model.ProductInfo;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;

import java.util.Iterator;
import java.util.List;

class TstoreBilling$8
  implements PluginCallback
{
  final TstoreBilling this$0;
  private final String val$uid;
  
  TstoreBilling$8(TstoreBilling paramTstoreBilling, String paramString)
  {
    this.this$0 = paramTstoreBilling;
    this.val$uid = paramString;
  }
  
  @Override
  public void onResponse(ServerResponse paramServerResponse)
  {
    TstoreBilling.LogI("requestCommand - requestPurchaseHistory : onResponse()");
    // A zero content length counts as no data, the same as a null response.
    if ((paramServerResponse == null) || (paramServerResponse.getContentLength() == 0L))
    {
      TstoreBilling.LogI("onResponse() response data is null.");
      this.this$0.ProgressDialogDismiss();
      // "c2s"/"12" marks a missing reply, while "13" marks data that arrived but cannot be used.
      InAppCallback$ErrorStateValue localErrorStateValue = new InAppCallback$ErrorStateValue("c2s", "12", "Response data is null.");
      this.this$0.resultPostInApp(3, "", 0, this.val$uid, "", localErrorStateValue);
      this.this$0.requestProductInfoCallback = null;
      return;
    }
    ParsedResponse localParsedResponse = ResponseParser.getInstance().parse(paramServerResponse.getContent());
    if (localParsedResponse == null)
    {
      TstoreBilling.LogI("reponse is null.");
      this.this$0.ProgressDialogDismiss();
      InAppCallback$ErrorStateValue localErrorStateValue2 = new InAppCallback$ErrorStateValue("c2s", "13", "Invalid response data.");
      this.this$0.resultPostInApp(3, "", 0, this.val$uid, "", localErrorStateValue2);
      this.this$0.requestProductInfoCallback = null;
      return;
    }
    StringBuffer localStringBuffer = new StringBuffer("requestPurchaseHistory - onResponse() From: ").append("\n----------\n").append(paramServerResponse.getContent()).append("\n----------\n").append("To:" + localParsedResponse.toString()).append("\n----------");
    TstoreBilling.LogI(localStringBuffer.toString());
    if (TextUtils.equals("0000", localParsedResponse.result.code))
    {
      List localList = localParsedResponse.result.products;
      if (localList == null)
      {
        TstoreBilling.LogI("productList is null");
        this.this$0.ProgressDialogDismiss();
        InAppCallback$ErrorStateValue localErrorStateValue1 = new InAppCallback$ErrorStateValue("c2s", "13", "Invalid response data.");
        this.this$0.resultPostInApp(3, "", 0, this.val$uid, "", localErrorStateValue1);
      }
      else
      {
        try
        {
          Iterator localIterator = localList.iterator();
          // Stays 1 while no item has been restored
          int i = 1;
          while (localIterator.hasNext())
          {
            ProductInfo localProductInfo = (ProductInfo)localIterator.next();
            // Only non-consumable items with status "PH00" are restored; any other kind or status
            // is only logged.
            if ((TextUtils.equals(localProductInfo.kind, "non-consumable")) && (TextUtils.equals(localProductInfo.status.code, "PH00")))
            {
              TstoreBilling.LogI("restore success id : " + localProductInfo.id + ", name : " + localProductInfo.name);
              TstoreBilling localTstoreBilling = this.this$0;
              // A five-slot array with only index 4 set to "" is passed to makeSuccessStateValue,
              // so slots 0 to 3 stay null.
              String[] arrayOfString = new String[5];
              arrayOfString[4] = "";
              // Each qualifying product gets its own result 5 with quantity 1, so three restorable
              // items give three posts.
              localTstoreBilling.resultPostInApp(5, localProductInfo.id, 1, this.val$uid, "", this.this$0.makeSuccessStateValue(arrayOfString));
              i = 0;
              continue;
            }
            TstoreBilling.LogI("restore fail id : " + localProductInfo.id + ", name : " + localProductInfo.name + ", code : " + localProductInfo.status.code + ", msg : " + localProductInfo.status.message);
          }
          if (i != 0)
          {
            TstoreBilling.LogI("restore success but nothing");
            // With no qualifying product, a single result 5 with an empty product id and quantity
            // 0 reports that the restore finished without finding anything.
            this.this$0.resultPostInApp(5, "", 0, this.val$uid, "", "");
          }
        }
        catch (Exception localException)
        {
          // An exception in the loop posts a c2s-13 error, but any result 5 already posted for
          // earlier items still stands.
          TstoreBilling.LogI("itemListData Exception : " + localException.toString());
          InAppCallback$ErrorStateValue localErrorStateValue3 = new InAppCallback$ErrorStateValue("c2s", "13", "Invalid response data.");
          this.this$0.resultPostInApp(3, "", 0, this.val$uid, "", localErrorStateValue3);
        }
        finally
        {
          // The finally block dismisses the dialog on both the normal path and the exception path
          // of the loop.
          this.this$0.ProgressDialogDismiss();
        }
      }
    }
    else
    {
      TstoreBilling.LogI("Failed to request to purchase history.");
      this.this$0.ProgressDialogDismiss();
      // A store-side failure keeps the server's own code and message under the "tstore" source.
      InAppCallback$ErrorStateValue localErrorStateValue4 = new InAppCallback$ErrorStateValue("tstore", localParsedResponse.result.code, localParsedResponse.result.message);
      this.this$0.resultPostInApp(3, "", 0, this.val$uid, "", localErrorStateValue4);
    }
    this.this$0.requestProductInfoCallback = null;
  }
  
  @Override
  public void onError(String paramString1, String paramString2, String paramString3)
  {
    TstoreBilling.LogI("requestPurchaseHistory : onError() identifier: " + paramString1 + " code: " + paramString2 + " msg: " + paramString3);
    this.this$0.ProgressDialogDismiss();
    // Errors from the plugin are reported as a "tstore" error, using the plugin's code and
    // message.
    InAppCallback$ErrorStateValue localErrorStateValue = new InAppCallback$ErrorStateValue("tstore", paramString2, paramString3);
    this.this$0.resultPostInApp(3, "", 0, this.val$uid, "", localErrorStateValue);
    this.this$0.requestProductInfoCallback = null;
  }
}
