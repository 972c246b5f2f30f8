/*
 * Wraps one gateway reply as a result code plus the parsed JSON and optional popup text. One
 * constructor wraps a ready-made result. The other parses the raw body and maps the server's
 * result field to a local code. Subclasses call it first and then read their own keys only when it
 * succeeded.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

import org.json.JSONObject;

public class HiveIAPNetwork$Response
{
  public JSONObject mJson;
  public HiveIAPResult mResult;
  public String mOriginalJson;
  public boolean isShowDialog = false;
  public String title;
  public String message;
  public String email;
  public String mdn;
  public String button;
  
  public HiveIAPNetwork$Response(HiveIAPResult result)
  {
    // A null result becomes -1008, so mResult is set on every constructor path.
    if (result == null) {
      this.mResult = new HiveIAPResult(-1008, "bad response content");
    } else {
      this.mResult = result;
    }
  }
  
  public HiveIAPNetwork$Response(String originalJson)
  {
    this.mOriginalJson = originalJson;
    try
    {
      if (TextUtils.isEmpty(this.mOriginalJson))
      {
        this.mResult = new HiveIAPResult(-1008, "request network failed");
      }
      else
      {
        this.mJson = new JSONObject(this.mOriginalJson);
        // A missing or non-integer result key throws here and is turned into -1008 by the outer
        // catch, with mJson already kept.
        int serverResult = this.mJson.getInt("result");
        int resultCode;
        // For example, {"result":1000008,"result_msg":"x"} gives code -1010 with message x; any
        // value other than 0 or 1000008 gives -1009.
        switch (serverResult)
        {
        case 0: 
          resultCode = 0; break;
        case 1000008: 
          resultCode = -1010; break;
        default: 
          resultCode = -1009;
        }
        this.mResult = new HiveIAPResult(resultCode, this.mJson.optString("result_msg"));
        try
        {
          // optional popup shown to the user along with the response
          JSONObject popupInfo = this.mJson.optJSONObject("subscription_msg_info");
          if (popupInfo != null)
          {
            this.title = popupInfo.optString("title");
            this.message = popupInfo.optString("message");
            this.email = popupInfo.optString("email");
            this.mdn = popupInfo.optString("phone_number");
            this.button = popupInfo.optString("confirm_button_text");
            this.isShowDialog = true;
          }
          else
          {
            this.isShowDialog = false;
          }
        }
        catch (Exception popupException)
        {
          // Popup errors are caught separately, so they clear isShowDialog without overwriting the
          // result already parsed.
          HiveIAPNetwork.logger.w("create Response " + "Popup-data Exception: " + popupException.toString() + ", " + "original: " + this.mOriginalJson);
          this.isShowDialog = false;
        }
      }
    }
    catch (Exception e)
    {
      HiveIAPNetwork.logger.w("create Response Exception: " + e.toString() + ", " + "original: " + this.mOriginalJson);
      this.mResult = new HiveIAPResult(-1008, e.toString());
    }
  }
  
  public boolean isSuccess()
  {
    return this.mResult != null ? this.mResult.isSuccess() : false;
  }
  
  public String toString()
  {
    return "Response Info: " + this.mResult + "\n" + "Original Message: " + this.mOriginalJson;
  }
}
