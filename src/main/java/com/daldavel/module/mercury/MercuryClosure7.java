/*
 * When run, sends callback code 16 and does nothing else.
 */
package com.daldavel.module.mercury;

class MercuryClosure7 implements Runnable {
   final Mercury mercury;

   MercuryClosure7(Mercury mercury) {
      this.mercury = mercury;
   }

   public void run() {
      mercury.callback(16);
   }
}
