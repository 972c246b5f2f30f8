/*
 * Stand-in for the Samsung IAP helper library (obfuscated as com.a.a.a.IapHelper): only the calls the Samsung
 * Apps store makes, under their readable and their obfuscated names. Samsung Apps counts as installed; binding
 * and account checks succeed; the item list holds what a test registers (registerItem); a purchase opens
 * PaymentActivity for request code 1 and ends unpaid unless a test's own call set it paid (setPaid); restore
 * lists the items paid here. Answers arrive on the main looper.
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IapHelper {
	private static final List<ItemData> items = new ArrayList<ItemData>();
	static final List<RestoreInfo> owned = new ArrayList<RestoreInfo>();
	static boolean paid = false;

	public boolean useDialog = true;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ItemListListener itemListListener;
	private BindListener bindListener;
	private RestoreListener restoreListener;
	private RestoreItemListener restoreItemListener;
	private z initListener;

	private IapHelper() {
	}

	public static IapHelper getInstance(Context context, int mode) {
		return new IapHelper();
	}

	/** Test hook: an item of the application's item group. */
	public static void registerItem(String itemId, String price, String name, String description) {
		items.add(new ItemData(itemId, price, name, description));
	}

	/** Test hook: the next payments are paid (true) or cancelled (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public boolean isSamsungAppsInstalled(Context context) {
		return true;
	}

	public boolean isValidIapPackage(Context context) {
		return true;
	}

	public void showInstallDialog(Activity activity) {
	}

	public void showErrorDialog(Activity activity, String title, String message, boolean finish, Runnable onClick) {
	}

	public void dismissDialog() {
	}

	public void setItemListListener(ItemListListener listener) {
		itemListListener = listener;
	}

	public void setBindListener(BindListener listener) {
		bindListener = listener;
	}

	public void bindIapService() {
		handler.post(new Runnable() {
			public void run() {
				bindListener.onBindIapFinished(0);
			}
		});
	}

	public void requestItemList(Activity activity) {
		final ArrayList list = new ArrayList(items);
		handler.post(new Runnable() {
			public void run() {
				itemListListener.onSucceedGetItemList(list);
			}
		});
	}

	public void setRestoreListener(RestoreListener listener) {
		restoreListener = listener;
	}

	public void setRestoreItemListener(RestoreItemListener listener) {
		restoreItemListener = listener;
	}

	public void restoreItem() {
		final List<RestoreInfo> list = new ArrayList<RestoreInfo>(owned);
		handler.post(new Runnable() {
			public void run() {
				for (RestoreInfo info : list) {
					restoreItemListener.onSucceedRestoredItem(info);
				}
				restoreListener.onCompleteCheckReceipt();
			}
		});
	}

	public void startPurchase(Activity activity, String itemId, String thirdPartyName, String groupId) {
		a(activity, 1, groupId, itemId);
	}

	public void unbindService() {
	}

	public void close() {
	}

	/** Obfuscated name: sets the listener told when IAP is initialised. */
	public void a(z listener) {
		initListener = listener;
	}

	/** Obfuscated name: whether Samsung Apps is installed. */
	public boolean b(Context context) {
		return true;
	}

	/** Obfuscated name: checks the IAP package. */
	public boolean c(Context context) {
		return true;
	}

	/** Obfuscated name: account check and IAP initialisation. */
	public void a(Activity activity) {
		handler.post(new Runnable() {
			public void run() {
				if (initListener != null) {
					initListener.onSucceedInitIap();
				}
			}
		});
	}

	/** Obfuscated name: closes the helper's progress dialog. */
	public void d() {
	}

	/** Obfuscated name: opens the payment screen for an item. */
	public void a(Activity activity, int requestCode, String groupId, String itemId) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra("THIRD_PARTY_NAME", activity.getPackageName());
		intent.putExtra("ITEM_GROUP_ID", groupId);
		intent.putExtra("ITEM_ID", itemId);
		activity.startActivityForResult(intent, requestCode);
	}
}
