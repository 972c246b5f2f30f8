/*
 * Stand-in for the olleh market in-app SDK's payment Activity (com.kt.olleh.inapp.KTInAppActivity): only the
 * calls the olleh market store makes. A purchase ends unpaid (error I001, cancelled by the user) unless a
 * test's own call set it paid (setPaid); the usable-item list is the items bought here. Answers arrive on
 * the main looper.
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;

import java.util.Vector;

public class KTInAppActivity extends Activity {
	private static boolean paid = false;
	private static final Vector<ResDIListExpandRecord> bought = new Vector<ResDIListExpandRecord>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnInAppListener listener;

	/** Test hook: the next purchases are paid (true) or cancelled (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getVersionInfo() {
		return "stand-in";
	}

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void purchase(String appId, final String diId) {
		final boolean isPaid = paid;
		handler.post(new Runnable() {
			public void run() {
				if (isPaid) {
					bought.add(new ResDIListExpandRecord("N", diId, diId, "0"));
					listener.OnResultPurchase("TX" + System.nanoTime(), "OD" + System.nanoTime(), diId);
				} else {
					listener.OnError("I001", "Cancelled by the user.");
				}
			}
		});
	}

	public void getDIUsableList(String appId) {
		handler.post(new Runnable() {
			public void run() {
				listener.OnResultAPI("getUseDilist", new ResDIListExpand(new Vector<ResDIListExpandRecord>(bought)));
			}
		});
	}
}
