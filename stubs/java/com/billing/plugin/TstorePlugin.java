/*
 * Stand-in for the T store billing plugin (com.billing.plugin.TstorePlugin): only the calls the T store
 * class makes. Its catalogue holds what a test registers (registerProduct); a payment is refused
 * (return code 9, not paid) unless a test's own call set it paid (setPaid); the purchase history lists
 * the payments made here. Answers arrive on the main looper.
 */
package com.billing.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.billing.plugin.model.Payment;
import com.billing.plugin.model.ProductInfo;
import com.billing.plugin.request.PaymentRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TstorePlugin {
	private static final List<ProductInfo> products = new ArrayList<ProductInfo>();
	private static final List<Payment> payments = new ArrayList<Payment>();
	private static boolean paid = false;
	private static int requests = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String mode;

	private TstorePlugin(String mode) {
		this.mode = mode;
	}

	public static TstorePlugin getInstance(Context context, String mode) {
		return new TstorePlugin(mode);
	}

	/** Test hook: a product of the application's catalogue. */
	public static void registerProduct(String productId, String name, int price, String type) {
		ProductInfo info = new ProductInfo();
		info.productId = productId;
		info.name = name;
		info.price = price;
		info.type = type;
		products.add(info);
	}

	/** Test hook: the next payments are paid (true) or refused (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void release() {
	}

	public String sendProductInfoRequest(PluginCallback callback, RequestVisibility visibility, String appId) {
		Bundle result = new Bundle();
		result.putInt(PluginCallback.KEY_RETURN_CODE, 0);
		result.putParcelableArray(PluginCallback.KEY_PRODUCT_LIST, products.toArray(new Parcelable[0]));
		return answer(callback, result);
	}

	public String sendPaymentRequest(PluginCallback callback, PaymentRequest request) {
		Bundle result = new Bundle();
		if (paid) {
			Payment payment = new Payment();
			payment.paymentId = "P" + System.nanoTime();
			payment.productId = request.productId;
			payment.transactionId = "TX" + System.nanoTime();
			payment.purchaseDate = String.valueOf(System.currentTimeMillis());
			payments.add(payment);
			result.putInt(PluginCallback.KEY_RETURN_CODE, 0);
			result.putParcelable(PluginCallback.KEY_PAYMENT, payment);
		} else {
			result.putInt(PluginCallback.KEY_RETURN_CODE, 9);
			result.putString(PluginCallback.KEY_ERROR_MSG, "Payment not completed.");
		}
		return answer(callback, result);
	}

	public String sendPurchaseHistoryRequest(PluginCallback callback, RequestVisibility visibility, String appId,
			String[] productIds) {
		List<String> ids = Arrays.asList(productIds);
		List<Parcelable> owned = new ArrayList<Parcelable>();
		for (Payment payment : payments) {
			if (ids.contains(payment.productId)) {
				owned.add(payment);
			}
		}
		Bundle result = new Bundle();
		result.putInt(PluginCallback.KEY_RETURN_CODE, 0);
		result.putParcelableArray(PluginCallback.KEY_PAYMENT_LIST, owned.toArray(new Parcelable[0]));
		return answer(callback, result);
	}

	private String answer(final PluginCallback callback, final Bundle result) {
		final String requestId = mode + "-" + (++requests);
		handler.post(new Runnable() {
			public void run() {
				callback.onResponse(requestId, result);
			}
		});
		return requestId;
	}
}
