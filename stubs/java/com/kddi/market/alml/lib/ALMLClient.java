/*
 * Stand-in for the KDDI au Market ALML library (com.kddi.market.alml.lib.ALMLClient): only the calls the
 * KDDI store makes. Binding succeeds; the licence check always refuses; a receipt request answers
 * "cancelled" (-20) unless a test's own call set it paid with setPaid(true).
 */
package com.kddi.market.alml.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class ALMLClient {
	public interface IALMLClientCallback {
		void onAuthorizeLicenseResult(int resultCode, String licenseKey, String signature, Map extras);
	}

	public interface IItemReceiptCallback {
		void onIssueReceiptResult(int resultCode, String receipt, String signature, Map extras);
		void onInvalidateItemResult(int resultCode, Map extras);
		void onConfirmReceiptResult(int resultCode, String receipt, String signature, Map extras);
		void onUpdateReceiptResult(int resultCode, String receipt, String signature, Map extras);
	}

	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean bound = false;

	public ALMLClient(IALMLClientCallback callback) {
	}

	/** Test hook: the next receipt requests are paid (true) or cancelled (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public int bind(Context context) {
		bound = true;
		return 0;
	}

	public void unbind() {
		bound = false;
	}

	public void authorizeLicense(String appId, final IALMLClientCallback callback) {
		final int code = bound ? -1 : -98;
		handler.post(new Runnable() {
			public void run() {
				callback.onAuthorizeLicenseResult(code, null, null, null);
			}
		});
	}

	public void issueReceipt(String appId, final IItemReceiptCallback callback, final String itemId, String langCode,
			String flag1, String flag2) {
		final boolean isPaid = paid;
		handler.post(new Runnable() {
			public void run() {
				if (isPaid) {
					long now = System.currentTimeMillis();
					String receipt = "<receipt><item_id>" + itemId + "</item_id><pay_info_no>" + now
							+ "</pay_info_no><commodity_id>" + itemId + "</commodity_id></receipt>";
					callback.onIssueReceiptResult(0, receipt, Long.toHexString(receipt.hashCode()), null);
				} else {
					callback.onIssueReceiptResult(-20, null, null, null);
				}
			}
		});
	}

	public void invalidateItem(String appId, final IItemReceiptCallback callback, String itemId, String payInfoNo,
			String commodityId) {
		handler.post(new Runnable() {
			public void run() {
				callback.onInvalidateItemResult(0, null);
			}
		});
	}
}
