/*
 * Builds the review popup on the UI thread from strings parsed out of the network response, then
 * shows it. The dialog is stored in the shared popupDialog field so later code can read the user's
 * choice and close it.
 */
package com.daldavel.module.mercury;

class Mercury$5$1 implements Runnable {
   final MercuryClosure5 outer;
   private final String title;
   private final String msg;
   private final String next;
   private final String no;
   private final String ok;
   private final String url;

   Mercury$5$1(MercuryClosure5 outer, String title, String msg, String next, String no,
         String ok, String url) {
      this.outer = outer;
      this.title = title;
      this.msg = msg;
      this.next = next;
      this.no = no;
      this.ok = ok;
      this.url = url;
   }

   public void run() {
      // Type 0 takes a title. Note the argument order: next, then no, then ok.
      outer.mercury.popupDialog = new MercuryPopupDialog(
            outer.mercury.activity, 0, title, msg, next, no,
            ok);
      outer.mercury.popupDialog.setStrUrl(url);
      outer.mercury.popupDialog.show();
   }

}
