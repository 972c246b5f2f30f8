/*
 * Hands the whole parsed response to callbackWithData on the UI thread when a custom view has been
 * requested.
 */
package com.daldavel.module.mercury;

import org.json.JSONObject;

class Mercury$6$1 implements Runnable {
   final MercuryClosure6 outer;
   private final JSONObject customViewInfoDasta;

   Mercury$6$1(MercuryClosure6 outer, JSONObject customViewInfoDastax) {
      this.outer = outer;
      customViewInfoDasta = customViewInfoDastax;
   }

   public void run() {
      outer.mercury.callbackWithData(customViewInfoDasta);
   }
}
