/*
 * Stand-in for the Amazon In-App Purchasing API (com.amazon.device.iap.PurchasingService): only the calls the
 * Amazon store makes. The catalogue holds what a test registers (registerProduct); a purchase fails (not
 * paid) unless a test's own call set it paid (setPaid); purchase updates list the receipts of the purchases
 * made here. Answers arrive on the main looper.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
	public static final boolean IS_SANDBOX_MODE = true;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Map<String, Product> catalogue = new LinkedHashMap<String, Product>();
	private static final List<Receipt> receipts = new ArrayList<Receipt>();
	private static final UserData user = new UserData("amzn1.user.standin", "US");
	private static PurchasingListener listener;
	private static boolean paid = false;

	/** Test hook: a product of the application's catalogue. */
	public static void registerProduct(String sku, String price, String title, String description) {
		catalogue.put(sku, new Product(sku, price, title, description));
	}

	/** Test hook: the next purchases are paid (true) or fail (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId getProductData(Set<String> skus) {
		final RequestId id = new RequestId();
		final Map<String, Product> found = new LinkedHashMap<String, Product>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			if (catalogue.containsKey(sku)) {
				found.put(sku, catalogue.get(sku));
			} else {
				unavailable.add(sku);
			}
		}
		post(new Runnable() {
			public void run() {
				listener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable));
			}
		});
		return id;
	}

	public static RequestId purchase(String sku) {
		final RequestId id = new RequestId();
		final PurchaseResponse response;
		if (!catalogue.containsKey(sku)) {
			response = new PurchaseResponse(id, user, PurchaseResponse.RequestStatus.INVALID_SKU, null);
		} else if (paid) {
			Receipt receipt = new Receipt("rcpt-" + System.nanoTime(), sku);
			receipts.add(receipt);
			response = new PurchaseResponse(id, user, PurchaseResponse.RequestStatus.SUCCESSFUL, receipt);
		} else {
			response = new PurchaseResponse(id, user, PurchaseResponse.RequestStatus.FAILED, null);
		}
		post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(response);
			}
		});
		return id;
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId id = new RequestId();
		final List<Receipt> list = new ArrayList<Receipt>(receipts);
		post(new Runnable() {
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, user, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, list, false));
			}
		});
		return id;
	}

	public static RequestId getUserData() {
		final RequestId id = new RequestId();
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, user));
				}
			}
		});
		return id;
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
	}

	private static void post(Runnable runnable) {
		handler.post(runnable);
	}
}
