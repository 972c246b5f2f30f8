/*
 * Builds the more-games popup on the UI thread from the parsed message, button labels and URL,
 * then shows it. The dialog is stored in the shared popupDialog field.
 */
package com.daldavel.module.mercury;

class Mercury$5$2 implements Runnable {
   final MercuryClosure5 outer;
   private final String msg;
   private final String close;
   private final String cancel;
   private final String more;
   private final String url;

   Mercury$5$2(MercuryClosure5 outer, String msg, 
            String close, String cancel, String more,
         String url) {
      this.outer = outer;
      this.msg = msg;
      this.close = close;
      this.cancel = cancel;
      this.more = more;
      this.url = url;
   }

   public void run() {
      // Type 1 passes msg in the title position and null as the message.
      outer.mercury.popupDialog = new MercuryPopupDialog(
            outer.mercury.activity, 1, msg, null, close,
            cancel, more);
      outer.mercury.popupDialog.setStrUrl(url);
      outer.mercury.popupDialog.show();
   }
}
