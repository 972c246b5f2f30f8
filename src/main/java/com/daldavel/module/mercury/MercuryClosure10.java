/*
 * Maps an action name to a callback code: init gives -20, button gives -21 and notice gives -22,
 * while custom passes showType through unchanged.
 */
package com.daldavel.module.mercury;

class MercuryClosure10 implements Runnable {
   final Mercury mercury;
   private final String act;
   private final int showType;

   MercuryClosure10(Mercury mercury, String act, int showType) {
      this.mercury = mercury;

      this.act = act;
      this.showType = showType;
   }

   public void run() {
      if (act.equals("init")) {
         mercury.callback(-20);
      } else if (act.equals("button")) {
         mercury.callback(-21);
      } else if (act.equals("notice")) {
         mercury.callback(-22);
      } else if (act.equals("custom")) {
         mercury.callback(showType);
      }

      // This check runs after the name checks. So act "custom" with showType -23 calls
      // callback(-23) twice.
      if (showType == -23) {
         mercury.callback(-23);
      }

   }
}
