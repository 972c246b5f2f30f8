/*
 * A background thread that requests show-or-badge data for a show type using request type -1,
 * caches and applies the badge info, then decides what to do. If a custom view was requested, the
 * whole response goes to callbackWithData on the UI thread. Otherwise the error, count and webview
 * array are checked and stored on Mercury before show is called. Failures send the close callback.
 * A null response sends the disconnect callback and, for a custom view request, also an error
 * object built here.
 */
package com.daldavel.module.mercury;

import org.json.JSONException;
import org.json.JSONObject;

class MercuryClosure6 extends Thread {
   final Mercury mercury;
   private final int mercuryShowType;

   MercuryClosure6(Mercury mercury, int mercuryShowTypex) {
      this.mercury = mercury;

      mercuryShowType = mercuryShowTypex;
   }

   public void run() {
      Mercury.logger.d("Mercury", "requestNetworkForShowOrBadge run");
      Object resultObj = mercury.network.processNetworkTask(
            -1, mercuryShowType);
      if (resultObj != null) {
         String temp = (String) resultObj;

         try {
            JSONObject jObject = new JSONObject(temp);
            Mercury.logger.d("Mercury", "json : "
                  + jObject.toString());
            mercury.cacheBadgeInfo(jObject);
            mercury.handleBadgeInfo(jObject);
            // A non-zero requestedCustomViewID skips every check in this method. bShowRequested is
            // cleared and the error field is not examined here.
            if (mercury.requestedCustomViewID != 0) {
               mercury.bShowRequested = false;
               mercury.activity.runOnUiThread(new Mercury$6$1(
                     this, jObject));
            } else {
               String error = jObject.getString("error");
               String errormsg = jObject.getString("errormsg");
               if (!error.equals("0")) {
                  Mercury.logger.d(
                        "Mercury",
                        "requestNetworkForShowOrBadge error : "
                              + error + "error msg : " + errormsg);
                  mercury.sendCloseCallback();
               } else {
                  // count must be positive and must equal the webview array length. For example,
                  // count 3 with a 2-element array sends the close callback instead of showing.
                  mercury.webViewCount = jObject.getInt("count");
                  Mercury.logger.d("Mercury", "webViewCount : "
                        + mercury.webViewCount);
                  if (mercury.webViewCount <= 0) {
                     Mercury.logger
                           .d("Mercury",
                                 "requestNetworkForShowOrBadge webViewCount <= 0");
                     mercury.sendCloseCallback();
                  } else {
                     // These values are stored on the shared Mercury object before show is
                     // invoked.
                     mercury.webViewShow = jObject.getInt("show");
                     mercury.webViewShowType = jObject.getInt("type");
                     mercury.webViewJSONArr = jObject
                           .getJSONArray("webview");
                     if (mercury.webViewCount != mercury.webViewJSONArr.length()) {
                        Mercury.logger
                              .d("Mercury",
                                    "requestNetworkForShowOrBadge webViewCount != webViewJSONArr.length()");
                        mercury.sendCloseCallback();
                     } else {
                        mercury.show();
                     }
                  }
               }
            }
         } catch (JSONException e) {
            // Any missing key or wrong type ends here and sends the close callback.
            e.printStackTrace();
            mercury.sendCloseCallback();
         }
      } else {
         Mercury.logger.d("Mercury",
               "Error: Mercury network diconnected");
         mercury.sendNetworkDisconnectCallback();
         // The custom-view caller still gets a result, with error -1, in addition to the
         // disconnect callback. Unlike the success path, this call runs on the background thread.
         if (mercury.requestedCustomViewID != 0) {
            JSONObject jObject = new JSONObject();
            try {
               jObject.put("error", -1);
               jObject.put("errormsg", "Disconnect Failed.");
            } catch (JSONException e) {
               e.printStackTrace();
            }

            mercury.callbackWithData(jObject);
         }
      }

   }

}
