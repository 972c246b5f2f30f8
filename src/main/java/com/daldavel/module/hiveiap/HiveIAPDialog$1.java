/*
 * Button handler for HiveIAPDialog. A click passes the built HiveDialog to the caller's
 * OnDismissListener, and does nothing when that listener is null.
 */
package com.daldavel.module.hiveiap;

import android.content.DialogInterface;
import android.view.View;

class HiveIAPDialog$1 implements View.OnClickListener {
    final HiveIAPDialog dialog;
    private final DialogInterface.OnDismissListener listener;

	HiveIAPDialog$1(HiveIAPDialog dialog, DialogInterface.OnDismissListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if(listener != null)
			listener.onDismiss(dialog.iapDialog);
	}

}
