/*
 * Runs on the UI thread for each tick of the timer task in MercuryClosure13. Each run adds 1000 to
 * the shared flowTime. Once flowTime passes currentTimeout, it stores a new wait time, shows the
 * error dialog or counts a webview, and stops the timer.
 */
package com.daldavel.module.mercury;

import com.daldavel.module.manager.NetworkTimeoutProperties;

class Mercury$13$1 implements Runnable {
   final MercuryClosure13 task;

   Mercury$13$1(MercuryClosure13 taskx) {
      task = taskx;
   }

   public void run() {
      // The counter grows by 1000 per run, so three runs starting from 0 give 3000.
      Mercury.flowTime += 1000;
      Mercury.logger.d("Mercury", "(timer) flowTime : "
            + Mercury.flowTime);
      // The test is strictly greater. With a currentTimeout of 3000, the run that reaches 3000
      // does not fire; the run that reaches 4000 does.
      if (Mercury.flowTime > Mercury.currentTimeout) {
         Mercury.logger.d("Mercury", "(timer) Timeout occured");
         task.mercury.networkTimeChecker.setTimeToWait(Mercury.flowTime);
         // The next limit is read back from the checker rather than taken from flowTime, and that
         // same value is saved under mercury_wb.
         Mercury.currentTimeout = (int) task.mercury.networkTimeChecker
               .getTimeToWait();
         Mercury.logger.d("(timer) currentTimeout : "
               + Mercury.currentTimeout);
         NetworkTimeoutProperties.setProperty("mercury_wb",
               String.valueOf(task.mercury.networkTimeChecker
                     .getTimeToWait()));
         NetworkTimeoutProperties.storeProperties();
         if (task.mercury.mercuryDialog != null) {
            Mercury.logger.d("Mercury", "(timer) dialog is not null");
            task.mercury.showErrorDlg();
         } else {
            Mercury.logger
                  .d("Mercury", "(timer) dialog is null!(do not showErrorDlg)");
            // With no dialog, no error is shown and the counter is increased instead.
            Mercury.openedWebviewCnt++;
         }

         if (Mercury.timer != null) {
            Mercury.logger.d("Mercury", "(timer) timer cancel");
            Mercury.timer.cancel();
            Mercury.isTimerRunning = false;
         } else {
            Mercury.logger.d("Mercury", "(timer) timer is null");
         }

         // The reset happens only on timeout, so a restarted timer counts from zero.
         Mercury.flowTime = 0;
      }

   }
}
