/*
 * Runs one gateway request off the caller's thread and delivers its result through a Handler. run
 * builds the POST body from the context, user and extra JSON, then dispatches on the command.
 * Market requests go through the Google service check first. Shop, badge, purchase and
 * purchase-check requests are sent synchronously, and their typed responses are posted in small
 * Runnables. Any other command, or a JSONException while building the body, yields a -1001 error
 * response posted the same way.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

class HiveIAPNetwork$1
  implements Runnable
{
  private final Context context;
  private final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd;
  private final HiveIAPUser user;
  private final JSONObject jsonObj;
  private final Handler handler;
  private final HiveIAPNetwork$OnRequestNetworkTaskListener listener;
  
  HiveIAPNetwork$1(Context context, Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, HiveIAPUser user, JSONObject jsonObj, Handler handler, HiveIAPNetwork$OnRequestNetworkTaskListener listener)
  {
    this.context = context;
    this.requestCmd = requestCmd;
    this.user = user;
    this.jsonObj = jsonObj;
    this.handler = handler;
    this.listener = listener;
  }
  
  public void run()
  {
    // The task object's hash code serves as the request id that tags every log line and error
    // message from this run, so they can be matched up.
    int requestId = hashCode();
    try
    {
      // The body is built once, before the switch, so a JSONException here skips every branch and
      // lands in the catch below.
      JSONObject requestBody = HiveIAPNetwork.basePostBody(this.context, this.requestCmd, this.user, this.jsonObj);
      switch (this.requestCmd)
      {
      case REQUEST_MARKET: 
        // the market request is sent only after the Google service check
        HiveIAPNetwork.checkGoogleService(this.context, new HiveIAPNetwork$1$1(this, requestBody, requestId, this.requestCmd, this.handler, this.listener));
        break;
      case REQUEST_SHOP: 
        // This blocks the current thread until the network call returns; the cast requires
        // internalRequestNetwork to return the subtype matching the command.
        HiveIAPNetwork$ResponseShop responseShop = (HiveIAPNetwork$ResponseShop)HiveIAPNetwork.internalRequestNetwork(requestId, this.requestCmd, requestBody);
        // Posting instead of calling the listener directly runs the callback on the handler's
        // thread.
        this.handler.post(new HiveIAPNetwork$1$2(this, this.listener, this.requestCmd, responseShop));
        break;
      case REQUEST_SHOP_BADGE: 
        HiveIAPNetwork$ResponseShopBadge responseShopBadge = (HiveIAPNetwork$ResponseShopBadge)HiveIAPNetwork.internalRequestNetwork(requestId, this.requestCmd, requestBody);
        this.handler.post(new HiveIAPNetwork$1$3(this, this.listener, this.requestCmd, responseShopBadge));
        break;
      case REQUEST_PURCHASE: 
        HiveIAPNetwork$ResponsePurchase responsePurchase = (HiveIAPNetwork$ResponsePurchase)HiveIAPNetwork.internalRequestNetwork(requestId, this.requestCmd, requestBody);
        this.handler.post(new HiveIAPNetwork$1$4(this, this.listener, this.requestCmd, responsePurchase));
        break;
      case REQUEST_PURCHASE_CHECK: 
        HiveIAPNetwork$ResponsePurchaseCheck responsePurchaseCheck = (HiveIAPNetwork$ResponsePurchaseCheck)HiveIAPNetwork.internalRequestNetwork(requestId, this.requestCmd, requestBody);
        this.handler.post(new HiveIAPNetwork$1$5(this, this.listener, this.requestCmd, responsePurchaseCheck));
        break;
      default: 
        HiveIAPNetwork.logger.w("[HiveIAPNetwork] [" + requestId + "] " + "invaild request cmd: " + this.requestCmd);
        HiveIAPNetwork$Response response = new HiveIAPNetwork$Response(new HiveIAPResult(-1001, "[HiveIAPNetwork] [" + requestId + "] " + "invaild request cmd: " + this.requestCmd));
        this.handler.post(new HiveIAPNetwork$1$6(this, this.listener, this.requestCmd, response));
      }
    }
    catch (JSONException e)
    {
      // A body-building failure of this kind still reaches the listener, as a -1001 response
      // posted like the others.
      HiveIAPNetwork.logger.w("[HiveIAPNetwork] [" + requestId + "] " + "JSONException: " + e.toString());
      HiveIAPNetwork$Response response = new HiveIAPNetwork$Response(new HiveIAPResult(-1001, "[HiveIAPNetwork] [" + requestId + "] " + "JSONException: " + e.toString()));
      this.handler.post(new HiveIAPNetwork$1$7(this, this.listener, this.requestCmd, response));
    }
  }
}
