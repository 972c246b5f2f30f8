/*
 * Stand-in for the U+ Store (LG U+) in-app payment client that the U+ Store payment screen
 * (com.daldavel.module.inapp.ozstore.OZstoreBillingView) calls; no such client is in the source, so its members
 * are only those that screen calls. A purchase answers cancelled unless a test's own call set it paid (setPaid);
 * a paid order gets a new purchase key (ukey) and transaction id. Answers arrive on the main looper.
 */
package com.uplus.store;

import android.os.Handler;
import android.os.Looper;

public class UPlusPayment {
	private static boolean paid = false;
	private static int orders = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;

	public interface Listener {
		void onPaid(String ukey, String txid);

		void onCancel();
	}

	/** Test hook: the next purchases are paid (true) or cancelled (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public UPlusPayment(String appId) {
		this.appId = appId;
	}

	public void purchase(final String pid, final Listener listener) {
		final boolean isPaid = paid;
		handler.post(new Runnable() {
			public void run() {
				if (isPaid) {
					int order = ++orders;
					listener.onPaid(appId + "." + pid + "." + order, "UTX" + System.currentTimeMillis() + order);
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
