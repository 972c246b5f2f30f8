/*
 * A background thread that requests popup content for one request type. For the review and
 * more-games API types, it parses a URL and labels and posts Mercury$5$1 or Mercury$5$2 to build
 * the dialog. The two logging types only report that the popup closed. Every failure (a null
 * response, a non-zero error or a JSON exception) sends the promotion-popup disconnect callback
 * and sets the static isPopupOpened flag to false.
 */
package com.daldavel.module.mercury;

import org.json.JSONException;
import org.json.JSONObject;

class MercuryClosure5 extends Thread {
   final Mercury mercury;
   private final int mercuryRequestType;

   MercuryClosure5(Mercury mercury, int mercuryRequestTypex) {
      this.mercury = mercury;

      mercuryRequestType = mercuryRequestTypex;
   }

   public void run() {
      Mercury.logger.d("Mercury", "requestNetworkForPopup run");
      Object resultObj = mercury.network.processNetworkTask(
            mercuryRequestType, 0);
      if (resultObj != null) {
         String temp = (String) resultObj;

         try {
            JSONObject jObject = new JSONObject(temp);
            Mercury.logger.d("Mercury", "json : "
                  + jObject.toString());
            // Here error is read as an int, so a value that cannot be read as a number throws and
            // ends in the catch block.
            int error = jObject.getInt("error");
            String errormsg = jObject.getString("errormsg");
            if (error == 0) {
               Mercury.logger.d("Mercury",
                     "requestNetworkForPopup succeed : ");
               // Every local starts null, and each case fills only the values it needs.
               JSONObject labels = null;
               String msg = null;
               String yes = null;
               String no = null;
               String memo = null;
               String next = null;
               String close = null;
               String clickUrl = null;
               String more = null;
               // A request type that matches no case does nothing, and isPopupOpened keeps its
               // value.
               switch (mercuryRequestType) {
               case Mercury.MERCURY_API_REVIEW:
                  Mercury.logger
                        .d("case Mercury.MERCURY_API_REVIEW");
                  jObject.getInt("show");
                  // Each key must be present. A missing url, label or label field throws
                  // JSONException, so no dialog is shown and the disconnect path runs.
                  clickUrl = jObject.getString("url");
                  labels = jObject.getJSONObject("label");
                  memo = labels.getString("title");
                  msg = labels.getString("msg");
                  yes = labels.getString("ok");
                  next = labels.getString("next");
                  no = labels.getString("no");
                  Mercury.logger
                        .d("Mercury::requestNetworkForPopup activity = "
                              + String.valueOf(mercury.activity));

                  // The dialog is built on the UI thread, so the strings are captured in a
                  // Runnable. memo carries the title and yes carries the ok label.
                  mercury.activity
                        .runOnUiThread(new Mercury$5$1(
                              this, memo, msg, next, no, yes,
                              clickUrl));

                  break;
               case Mercury.MERCURY_LOGGING_REVIEW:
                  Mercury.logger
                        .d("case Mercury.MERCURY_LOGGING_REVIEW");
                  // The logging types show nothing; they only send the close callback for this
                  // request type.
                  mercury.sendCloseCallbackForPopup(mercuryRequestType);
                  break;
               case Mercury.MERCURY_API_MOREGAMES:
                  Mercury.logger
                        .d("case Mercury.MERCURY_API_MOREGAMES");
                  clickUrl = jObject.getString("url");
                  labels = jObject.getJSONObject("label");
                  msg = labels.getString("msg");
                  close = labels.getString("close");
                  // The cancel label is held in no and passed as the cancel argument.
                  no = labels.getString("cancel");
                  more = labels.getString("more");
                  Mercury.logger
                        .d("Mercury::requestNetworkForPopup activity = "
                              + String.valueOf(mercury.activity));
                  mercury.activity
                        .runOnUiThread(new Mercury$5$2(
                              this, msg, close, no, more,
                              clickUrl));

                  break;
               case Mercury.MERCURY_LOGGING_MOREGAMES:
                  Mercury.logger
                        .d("case Mercury.MERCURY_LOGGING_MOREGAMES");
                  mercury.sendCloseCallbackForPopup(mercuryRequestType);
                  break;
               }
            } else {
               Mercury.logger.d("Mercury",
                     "requestNetworkForPopup error : "
                           + error + ", error msg : " + errormsg);
               // The flag is cleared on each failure branch but not on success.
               mercury.sendNetworkDisconnectCallbackForPromotionPopup();
               Mercury.isPopupOpened = false;
            }
         } catch (JSONException e) {
            e.printStackTrace();
            mercury.sendNetworkDisconnectCallbackForPromotionPopup();
            Mercury.isPopupOpened = false;
         }
      } else {
         Mercury.logger.d("Mercury",
               "Error: Mercury network diconnected");
         mercury.sendNetworkDisconnectCallbackForPromotionPopup();
         Mercury.isPopupOpened = false;
      }

   }
}
