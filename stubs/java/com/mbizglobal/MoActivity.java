/*
 * Stand-in for the MBiz Global SDK's payment screen (com.mbizglobal.MoActivity): it shows nothing; when a
 * test's own call set the purchase paid (MoActivityInf.setPaid) it runs the game's update task, then it closes.
 */
package com.mbizglobal;

import android.app.Activity;
import android.os.Bundle;

public class MoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MoActivityInf.paid && MoActivityInf.updateGameThread != null) {
			MoActivityInf.updateGameThread.run();
		}
		finish();
	}
}
