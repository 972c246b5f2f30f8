/*
 * Reports the outcome of a popup for the given request type, then closes the shared popupDialog
 * and clears it.
 */
package com.daldavel.module.mercury;

class MercuryClosure11 implements Runnable {
   final Mercury mercury;
   private final int mercuryRequestType;

   MercuryClosure11(Mercury mercury, int mercuryRequestType) {
      this.mercury = mercury;

      this.mercuryRequestType = mercuryRequestType;
   }

   public void run() {
      switch (mercuryRequestType) {
      case Mercury.MERCURY_LOGGING_MOREGAMES:
         // A user selection of 0 sends 15, and any other selection sends 14.
         if (mercury.popupDialog.getUserSelected() == 0) {
            mercury.callback(15);
         } else {
            mercury.callback(14);
         }
         break;
      case Mercury.MERCURY_LOGGING_REVIEW:
         mercury.callback(12);
         break;
      default:
         break;
      }

      // This runs for every request type, so popupDialog must be non-null here. Setting it to null
      // leaves no popup recorded.
      mercury.popupDialog.close();
      mercury.popupDialog = null;
   }
}
