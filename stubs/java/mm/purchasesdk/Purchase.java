/*
 * Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk.Purchase): only the calls the MM store
 * makes. Initialisation succeeds (100); an order ends unpaid (401, cancelled by the user) unless a test's
 * own call set it paid (setPaid), then it is paid (102) with a new OrderId. Answers arrive on the main looper.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	private static final Purchase instance = new Purchase();
	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		return instance;
	}

	/** Test hook: the next orders are paid (true) or cancelled (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void setTimeout(int connectTimeout, int readTimeout) {
	}

	public String getSDKVersion(Context context) {
		return "stand-in";
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(100);
			}
		});
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		order(context, payCode, 1, listener);
	}

	public void order(Context context, String payCode, int quantity, final OnPurchaseListener listener) {
		final boolean isPaid = paid;
		handler.post(new Runnable() {
			public void run() {
				HashMap map = new HashMap();
				if (isPaid) {
					map.put("OrderId", "MM" + System.nanoTime());
					listener.onBillingFinish(102, map);
				} else {
					listener.onBillingFinish(401, map);
				}
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case 100: return "Init OK";
		case 102: return "Billing OK";
		case 104: return "Already ordered";
		case 401: return "Cancelled by user";
		default: return "Error " + code;
		}
	}

	public static String getDescription(int code) {
		return getReason(code);
	}
}
