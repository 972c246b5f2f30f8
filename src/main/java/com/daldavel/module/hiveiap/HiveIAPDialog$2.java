/*
 * Runnable that shows the HiveDialog; HiveIAPDialog.show posts it to the main looper.
 */
package com.daldavel.module.hiveiap;

class HiveIAPDialog$2 implements Runnable {
    final HiveIAPDialog dialog;


	HiveIAPDialog$2(HiveIAPDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.iapDialog.show();
	}

}
