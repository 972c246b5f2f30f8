/*
 * Reads the action name stored under key 16 in MercuryData and sends the matching code: 2, 4, 6, 8
 * or 10. It then drops the show-request callback.
 */
package com.daldavel.module.mercury;

class MercuryClosure12 implements Runnable {
   final Mercury mercury;

   MercuryClosure12(Mercury mercury) {
      this.mercury = mercury;
   }

   public void run() {
      String act = MercuryData.get(16);
      // act is dereferenced directly, so the stored value must not be null. An unknown name sends
      // no callback.
      if (act.equals("init")) {
         mercury.callback(2);
      } else if (act.equals("button")) {
         mercury.callback(4);
      } else if (act.equals("notice")) {
         mercury.callback(6);
      } else if (act.equals("custom")) {
         mercury.callback(8);
      } else if (act.equals("custom_view")) {
         mercury.callback(10);
      }

      // The null check only guards the clear; the field ends up null either way.
      if (mercury.mCBforShowRequest != null) {
         mercury.mCBforShowRequest = null;
      }

   }
}
