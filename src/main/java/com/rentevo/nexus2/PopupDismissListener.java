/*
 * Click listener that closes the PopupWindow it was built with, and does nothing if that window is
 * already hidden.
 */
package com.rentevo.nexus2;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
   final PopupHandler owner;
   private final PopupWindow popup;

   PopupDismissListener(PopupHandler owner, PopupWindow popup) {
      this.owner = owner;
      this.popup = popup;
   }

   @Override
   public void onClick(View v) {
      if(this.popup.isShowing()) {
         this.popup.dismiss();
      }

   }
}
