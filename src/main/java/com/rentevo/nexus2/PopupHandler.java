/*
 * Handler that builds popup UI on the thread whose looper it was created on, choosing the action
 * by msg.what. Code 1 shows the text popup, 2 builds a memory report window, 3 moves the popup up,
 * 4 dismisses it and 5 replaces its text. At most one PopupDialog exists, held in the static popup
 * field shared by all instances. A show creates the dialog only while that field is null and a
 * dismiss clears it, so codes 3 and 5 do nothing until a show has run. The activity is held
 * through a weak reference.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.lib.utils.Logger;

import java.lang.ref.WeakReference;

public class PopupHandler extends Handler {
   public static PopupDialog popup = null;
   /**
    * Weak, so this handler does not keep the activity alive.
    */
   private WeakReference activityRef;

   public PopupHandler(GameActivity target) {
      this.activityRef = new WeakReference(target);
   }

   @Override
   public void handleMessage(Message msg) {
      // Any other what value matches no case and is ignored.
      switch(msg.what) {
      case 1:
         this.showPopup(msg);
         break;
      case 2:
         this.showMemoryWarning(msg);
         break;
      case 3:
         this.updatePopupPosition(msg);
         break;
      case 4:
         this.dismissPopup(msg);
         break;
      case 5:
         this.updatePopupText(msg);
      }

   }

   /**
    * msg.obj must be a PopupMessage. A second show while a popup exists is ignored rather than
    * replacing it.
    */
   private void showPopup(Message msg) {
      PopupMessage ebm = (PopupMessage)msg.obj;
      if(popup == null) {
         popup = new PopupDialog((Context)this.activityRef.get(), ebm.id, ebm.text, ebm.maxLength, ebm.inputType, ebm.fontSize, ebm.textColor, ebm.backgroundColor, ebm.alignment, ebm.lineCount, ebm.x, ebm.y, ebm.width, ebm.height, ebm.flags);
         popup.show();
      }

   }

   private void updatePopupPosition(Message msg) {
      PopupMessage ebm = (PopupMessage)msg.obj;
      if(popup != null) {
         WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
         // Works on a copy of the window attributes, so they are applied only when the move below
         // is needed.
         wmlp.copyFrom(popup.getWindow().getAttributes());
         Logger.debug("ebm.h=" + ebm.height + ", wmlp.y=" + wmlp.y + ", wmlp.height=" + wmlp.height + ", " + "NexusGLActivity.gameScreenHeight" + "=" + GameActivity.gameScreenHeight);
         // Move the popup up so it stays above the given height from the bottom of the screen.
         if(wmlp.y + wmlp.height > GameActivity.gameScreenHeight - ebm.height) {
            // Example: with screen height 720, ebm.height 300 and a popup 200 high at y 400,
            // 400+200=600 exceeds 420, so y becomes 720-(300+200)=220 and the popup's bottom lands
            // at 420.
            wmlp.y = GameActivity.gameScreenHeight - (ebm.height + wmlp.height);
            // Top-left gravity makes y an offset from the top edge. The flags assignment replaces
            // the whole flags value with the no-limits flag alone.
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            popup.getWindow().setAttributes(wmlp);
         }
      }

   }

   /**
    * Builds a red vertical panel holding a title, two text lines and a Close button, shows it
    * centred at the width and height in the PopupSizeMessage, and only then fills in the memory
    * figures. This window is separate from the static popup, so codes 3 to 5 never touch it.
    */
   private void showMemoryWarning(Message msg) {
      PopupSizeMessage ebm = (PopupSizeMessage)msg.obj;
      int w = ebm.width;
      int h = ebm.height;
      LinearLayout.LayoutParams linearLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      LinearLayout.LayoutParams linearLParamsW2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      LinearLayout.LayoutParams linearLParamsWWithGravity = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      LinearLayout linearLayout = new LinearLayout(GameActivity.myActivity);
      linearLayout.setLayoutParams(linearLParams);
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      linearLayout.setBackgroundColor(Color.RED);
      TextView line1 = new TextView(GameActivity.myActivity);
      line1.setLayoutParams(linearLParams);
      line1.setPadding(0, 5, 0, 0);
      line1.setTextSize(20.0F);
      line1.setText("Memory Warning!");
      line1.setGravity(Gravity.CENTER);
      linearLayout.addView(line1);
      TextView line2 = new TextView(GameActivity.myActivity);
      line2.setLayoutParams(linearLParamsW2);
      line2.setPadding(5, 5, 0, 0);
      line2.setTextSize(12.0F);
      line2.setTextColor(Color.BLACK);
      line2.setText("\ubb38\uc790");
      linearLayout.addView(line2);
      TextView line3 = new TextView(GameActivity.myActivity);
      line3.setLayoutParams(linearLParamsW2);
      line3.setPadding(5, 5, 0, 0);
      line3.setTextSize(12.0F);
      line3.setTextColor(Color.BLACK);
      line3.setText("\ubb38\uc790");
      linearLayout.addView(line3);
      RelativeLayout.LayoutParams linParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      RelativeLayout buttonPane = new RelativeLayout(GameActivity.myActivity);
      buttonPane.setLayoutParams(linParams);
      Button btnClose = new Button(GameActivity.myActivity);
      // The button sits at the bottom centre of its relative pane, which spans the panel's width.
      relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      btnClose.setLayoutParams(relParams);
      btnClose.setText("Close");
      buttonPane.addView(btnClose);
      linearLayout.addView(buttonPane);
      final PopupWindow window = new PopupWindow(GameActivity.myActivity);
      window.setContentView(linearLayout);
      window.setWidth(w);
      window.setHeight(h);
      // Focusable, so the window takes input while it is shown.
      window.setFocusable(true);
      window.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);
      // Byte counts are divided by 1048576 (1024*1024) using long division, so any remainder is
      // dropped. For example, 157286400 bytes shows as 150MB. The used figure is the sum of the
      // two native counters.
      line2.setText("Memory : " + (Natives.getUsedMemory() + Natives.getMemNativeHeapAllocatedSize()) / 1048576L + "MB Used");
      line3.setText("Memory : " + Natives.getMemFreeSize() / 1048576L + "MB Free / " + Natives.getMemTotalSize() / 1048576L + "MB Total");
      // Close dismisses only this window, through PopupDismissListener.
      btnClose.setOnClickListener(new PopupDismissListener(this, window));
   }

   /**
    * Dismisses and clears the shared popup, so the next show message can create a fresh one.
    */
   private void dismissPopup(Message msg) {
      PopupMessage ebm = (PopupMessage)msg.obj;
      if(popup != null) {
         popup.dismiss();
         popup = null;
      }

   }

   /**
    * Replaces the text of the current popup, and is ignored when no popup exists.
    */
   private void updatePopupText(Message msg) {
      PopupMessage ebm = (PopupMessage)msg.obj;
      if(popup != null) {
         popup.setText(ebm.text);
      }

   }
}
