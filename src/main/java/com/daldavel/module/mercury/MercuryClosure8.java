/*
 * Sends callback code 16, then sets mCBforShowRequest to null if it was set.
 */
package com.daldavel.module.mercury;

class MercuryClosure8 implements Runnable {
   final Mercury mercury;

   MercuryClosure8(Mercury mercury) {
      this.mercury = mercury;
   }

   public void run() {
      mercury.callback(16);
      if (mercury.mCBforShowRequest != null) {
         mercury.mCBforShowRequest = null;
      }

   }
}
