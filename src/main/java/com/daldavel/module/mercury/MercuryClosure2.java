/*
 * A touch listener that cancels the given dialog on any touch. It returns true, which consumes the
 * event so no later handler receives it.
 */
package com.daldavel.module.mercury;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

class MercuryClosure2 implements View.OnTouchListener {
   final Mercury mercury;
   private final Dialog dialog;

   MercuryClosure2(Mercury mercury, Dialog dialogx) {
      this.mercury = mercury;

      dialog = dialogx;
   }

   public boolean onTouch(View view, MotionEvent event) {
      dialog.cancel();
      return true;
   }

}
