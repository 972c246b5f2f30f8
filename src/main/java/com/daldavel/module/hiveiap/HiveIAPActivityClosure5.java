/*
 * Click handler that closes HiveIAPActivity by calling finish() on it.
 */
package com.daldavel.module.hiveiap;

import android.view.View;

class HiveIAPActivityClosure5 implements View.OnClickListener {
    final HiveIAPActivity activity;


	HiveIAPActivityClosure5(HiveIAPActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
