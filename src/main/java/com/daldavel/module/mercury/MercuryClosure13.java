/*
 * A timer task that posts each tick to the activity's UI thread, where Mercury$13$1 does the
 * timeout bookkeeping.
 */
package com.daldavel.module.mercury;

import java.util.TimerTask;

class MercuryClosure13 extends TimerTask {
   final Mercury mercury;

   MercuryClosure13(Mercury mercury) {
      this.mercury = mercury;
   }

   public void run() {
      this.mercury.activity.runOnUiThread(new Mercury$13$1(this));
   }
}
