/*
 * PluginCallback for the product info request. onResponse parses the reply with ResponseParser. On
 * result code "0000" it marks the outer TstoreBilling as initialized, stores the product list, and
 * reports it through resultPostInApp with code 1 and an InAppCallback$ItemList array. Failures are
 * only logged, and no error result is posted. Each return path of both methods clears
 * requestProductInfoCallback.
 */
package com.daldavel.module.inapp.tstore;

import android.text.TextUtils;

import com.billing.plugin.PluginCallback;
import com.billing.plugin.ServerResponse;
import com.billing.plugin.parser.ResponseParser;
import com.billing.plugin.model.ParsedResponse;
import com.billing.plugin.model.ProductInfo;
import com.daldavel.module.inapp.InAppCallback$ItemList;

import java.util.Iterator;

class TstoreBilling$7
  implements PluginCallback
{
  final TstoreBilling this$0;
  
  TstoreBilling$7(TstoreBilling paramTstoreBilling)
  {
    this.this$0 = paramTstoreBilling;
  }
  
  @Override
  public void onResponse(ServerResponse paramServerResponse)
  {
    TstoreBilling.LogI("requestCommand - request_product_info : onResponse()");
    // An empty body (content length 0) is handled the same way as a null response.
    if ((paramServerResponse == null) || (paramServerResponse.getContentLength() == 0L))
    {
      TstoreBilling.LogI("onResponse() response data is null.");
      this.this$0.requestProductInfoCallback = null;
      return;
    }
    ParsedResponse localParsedResponse = ResponseParser.getInstance().parse(paramServerResponse.getContent());
    if (localParsedResponse == null)
    {
      TstoreBilling.LogI("reponse is null.");
      this.this$0.requestProductInfoCallback = null;
      return;
    }
    StringBuffer localStringBuffer = new StringBuffer("requestProductInfo - onResponse() From: ").append("\n----------\n").append(paramServerResponse.getContent()).append("\n----------\n").append("To:" + localParsedResponse.toString()).append("\n----------");
    TstoreBilling.LogI(localStringBuffer.toString());
    if (TextUtils.equals("0000", localParsedResponse.result.code))
    {
      // isSuccessInitialize is set on code "0000" even if the product list then turns out to be
      // null.
      this.this$0.isSuccessInitialize = true;
      this.this$0.productList = localParsedResponse.result.products;
      if (this.this$0.productList != null)
      {
        try
        {
          // The array is sized from productList.size() and filled in iteration order as i walks
          // from 0 to size-1, so a list of 3 products fills entries 0, 1 and 2.
          InAppCallback$ItemList[] arrayOfItemList = new InAppCallback$ItemList[this.this$0.productList.size()];
          int i = 0;
          Iterator localIterator = this.this$0.productList.iterator();
          while (localIterator.hasNext())
          {
            ProductInfo localProductInfo = (ProductInfo)localIterator.next();
            arrayOfItemList[i] = new InAppCallback$ItemList();
            arrayOfItemList[i].productID = localProductInfo.id;
            // The price becomes plain String.valueOf text with no currency formatting, and the
            // description is always empty.
            arrayOfItemList[i].formattedString = String.valueOf(localProductInfo.price);
            arrayOfItemList[i].localizedTitle = localProductInfo.name;
            arrayOfItemList[i].localizedDescription = "";
            i++;
          }
          // Result code 1 is posted with the product count and the array; an exception while
          // building the array skips this post and is only logged.
          this.this$0.resultPostInApp(1, "", this.this$0.productList.size(), "", "", arrayOfItemList);
        }
        catch (Exception localException)
        {
          TstoreBilling.LogI("itemListData Exception : " + localException.toString());
        }
      }
      else
      {
        TstoreBilling.LogI("productList is null");
      }
    }
    else
    {
      TstoreBilling.LogI("requestProductInfo error : " + localParsedResponse.result.code + ", msg : " + localParsedResponse.result.message);
    }
    this.this$0.requestProductInfoCallback = null;
  }
  
  @Override
  public void onError(String paramString1, String paramString2, String paramString3)
  {
    TstoreBilling.LogI("requestProductInfo : onError() identifier: " + paramString1 + " code: " + paramString2 + " msg: " + paramString3);
    this.this$0.requestProductInfoCallback = null;
  }
}
