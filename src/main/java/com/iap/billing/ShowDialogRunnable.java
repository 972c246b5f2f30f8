/*
 * Shows a prepared AlertDialog; showDialog posts it with runOnUiThread so it appears on the UI
 * thread.
 */
package com.iap.billing;

import android.app.AlertDialog;

class ShowDialogRunnable implements Runnable {
	final IapManager outer;
	private final AlertDialog.Builder builder;
	
	ShowDialogRunnable(IapManager manager, AlertDialog.Builder b) {
		outer = manager;
		builder = b;
	}

	@Override
	public void run() {
		builder.show();
	}
}
