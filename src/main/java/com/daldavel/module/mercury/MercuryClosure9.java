/*
 * A Runnable that just calls loadDialog on its Mercury instance.
 */
package com.daldavel.module.mercury;

class MercuryClosure9 implements Runnable {
   final Mercury mercury;

   MercuryClosure9(Mercury mercury) {
      this.mercury = mercury;
   }

   public void run() {
      mercury.loadDialog();
   }
}
