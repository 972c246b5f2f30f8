/*
 * Runnable that sets the visibility of the activity's small progress bar to 0;
 * HideLoadingDialogTask sets the same bar to 4.
 */
package com.rentevo.nexus2;

import android.widget.ProgressBar;

import com.rentevo.zenoniaonline.android.google.global.normal.R;

class ShowLoadingDialogTask implements Runnable {
   @Override
   public void run() {
      ((ProgressBar)GameActivity.myActivity.findViewById(R.id.progress_small)).setVisibility(0);
   }
}
