/*
 * Handler that drives the activity's mProgressDialog from messages, and acts only while
 * GameActivity.myActivity is set. Code 2 creates a horizontal, non-cancelable dialog titled with
 * msg.obj. Code 3 sets its maximum and code 4 its progress, both from arg1. Codes 0 and 1 dismiss
 * it. Code 5 shows it as an indeterminate spinner for unzipping, creating a dialog first if the
 * field is null. Codes 3 and 4 do nothing while the field is null.
 */
package com.rentevo.nexus2;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.rentevo.lib.utils.Logger;

class ProgressHandler extends Handler {
   final GameActivity activity;

   ProgressHandler(GameActivity owner) {
      super();
      this.activity = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      if(GameActivity.myActivity != null) {
         switch(msg.what) {
         case 0:
         case 1:
            if(this.activity.mProgressDialog != null) {
               this.activity.mProgressDialog.dismiss();
            }
            break;
         case 2:
            // msg.obj must be a String, because it is cast to one for the title.
            this.activity.mProgressDialog = new ProgressDialog(this.activity);
            this.activity.mProgressDialog.setTitle((String)msg.obj);
            this.activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.activity.mProgressDialog.setCancelable(false);
            this.activity.mProgressDialog.setIndeterminate(false);
            this.activity.mProgressDialog.show();
            break;
         case 3:
            if(this.activity.mProgressDialog != null) {
               // Example: a code 3 with arg1 100, then a code 4 with arg1 25, leaves the bar a
               // quarter full.
               this.activity.mProgressDialog.setMax(msg.arg1);
            }
            break;
         case 4:
            if(this.activity.mProgressDialog != null) {
               this.activity.mProgressDialog.setProgress(msg.arg1);
            }
            break;
         case 5:
            Logger.debug("Show UnZiping....");
            // Reuses any dialog left by an earlier code and restyles it as a spinner before
            // showing it.
            if(this.activity.mProgressDialog == null) {
               this.activity.mProgressDialog = new ProgressDialog(this.activity);
            }

            if(this.activity.mProgressDialog != null) {
               this.activity.mProgressDialog.setTitle("Unziping...");
               this.activity.mProgressDialog.setMessage("Please wait while unziping...");
               this.activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
               this.activity.mProgressDialog.setIndeterminate(true);
               this.activity.mProgressDialog.show();
            }
         }

      }
   }
}
