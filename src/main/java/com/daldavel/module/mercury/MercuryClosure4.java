/*
 * A background thread that fetches badge data for the given target using request type -2, then
 * caches and applies it. A null result triggers the disconnect callback. A response whose error
 * field is not "0" triggers the close callback.
 */
package com.daldavel.module.mercury;

import org.json.JSONException;
import org.json.JSONObject;

class MercuryClosure4 extends Thread {
   final Mercury mercury;
   private final int mercuryBadgeForWhat;

   MercuryClosure4(Mercury mercury, int mercuryBadgeForWhatx) {
      this.mercury = mercury;

      mercuryBadgeForWhat = mercuryBadgeForWhatx;
   }

   public void run() {
      Mercury.logger.d("Mercury", "requestNetwork run");
      Object resultObj = mercury.network.processNetworkTask(
            -2, mercuryBadgeForWhat);
      if (resultObj != null) {
         String temp = (String) resultObj;

         try {
            JSONObject jObject = new JSONObject(temp);
            Mercury.logger.d("Mercury", "json : "
                  + jObject.toString());
            // Caching and handling run before the error field is read, so an error response is
            // still cached and handled.
            mercury.cacheBadgeInfo(jObject);
            mercury.handleBadgeInfo(jObject,
                  mercuryBadgeForWhat);
            // getString throws if error or errormsg is missing. The catch block only prints the
            // trace, so no callback is sent in that case.
            String error = jObject.getString("error");
            String errormsg = jObject.getString("errormsg");
            if (!error.equals("0")) {
               Mercury.logger
                     .d("Mercury", "requestNetwork error : "
                           + error + "error msg : " + errormsg);
               mercury.sendCloseCallback();
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         Mercury.logger.d("Mercury",
               "Error: Mercury network diconnected");
         mercury.sendNetworkDisconnectCallback();
      }

   }

}
