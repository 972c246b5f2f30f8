/*
 * A TimerTask that counts an update dialog's remain_second field down by one each time it fires
 * and writes the calTime-formatted value into a TextView. The work is posted to the activity's UI
 * thread so that the view is only changed there. Once the count reaches zero it shows the zero
 * time and cancels the shared Timer, so later runs stop.
 */
package com.daldavel.module.activeuser;

import android.app.Activity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

class ActiveUserUpdateDialogClosure extends TimerTask
{
    final ActiveUserUpdateDialog dialog;
    private final Activity activity;
    private final TextView timerTextView;
    private final Timer timer;

    ActiveUserUpdateDialogClosure(final ActiveUserUpdateDialog dialog, final Activity activity, final TextView timerTextView, final Timer timer) {
        this.dialog = dialog;
        this.activity = activity;
        this.timerTextView = timerTextView;
        this.timer = timer;
    }
    
    @Override
    public void run() {
        // Counts the remaining seconds down on the UI thread and stops the timer at zero
        this.activity.runOnUiThread(new Runnable() {
        	public void run() {
        		// A count at or below zero is clamped to 0 before it is displayed, so a value of
        		// -1 shows as calTime(0) and never as a negative time.
        		if (dialog.remain_second <= 0) {
        			dialog.remain_second = 0;
					String time = dialog.calTime(dialog.remain_second);
					timerTextView.setText(time);
					timer.cancel();
				} else {
					ActiveUserUpdateDialog updateDialog = dialog;
					// The count is decremented before it is formatted, so a remaining count of 3
					// shows calTime(2) on this tick.
					updateDialog.remain_second--;
					String time = updateDialog.calTime(updateDialog.remain_second);
					timerTextView.setText(time);
				}
        	}
        });
    }
}
