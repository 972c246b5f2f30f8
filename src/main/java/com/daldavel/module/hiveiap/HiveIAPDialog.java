/*
 * Builds a HiveDialog from the title, message, email, mdn and button text of a
 * HiveIAPNetwork$Response, and wires the button to the given dismiss listener. show() posts the
 * actual display to the main looper, so it can be called from any thread.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class HiveIAPDialog {
	final HiveDialog iapDialog; 
	
	public HiveIAPDialog(Context context, HiveIAPNetwork$Response response, DialogInterface.OnDismissListener listener){
		HiveDialog.Builder builder = new HiveDialog.Builder(context);
		builder.setTitle(response.title);
		builder.setMessage(response.message);
		builder.setEmail(response.email);
		builder.setMdn(response.mdn);
		builder.setButton1(response.button, new HiveIAPDialog$1(this, listener));
		iapDialog = builder.create();
	}

	public void show() {
		Handler mHanlder = new Handler(Looper.getMainLooper());
		mHanlder.post(new HiveIAPDialog$2(this));
	}

}
