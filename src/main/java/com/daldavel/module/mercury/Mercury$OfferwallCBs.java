/*
 * Forwards offerwall results to Mercury. Result code -12 becomes Mercury's close callback, and
 * every other code falls to default and does nothing.
 */
package com.daldavel.module.mercury;

import com.daldavel.module.offerwall.Offerwall$OfferwallCBforMercury;

public class Mercury$OfferwallCBs implements Offerwall$OfferwallCBforMercury {
   final Mercury mercury;

   public Mercury$OfferwallCBs(Mercury mercury) {
      this.mercury = mercury;
   }

   public void offerwallCallBackforMercury(int resultCode) {
      switch (resultCode) {
      case -12:
         mercury.sendCloseCallback();
         break;
      default:
         break;
      }

   }
}
