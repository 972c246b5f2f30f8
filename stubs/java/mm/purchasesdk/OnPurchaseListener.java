/*
 * Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk): the SDK's result listener.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(int code);
	void onBillingFinish(int code, HashMap map);
	void onQueryFinish(int code, HashMap map);
	void onUnsubscribeFinish(int code);
	void onBeforeDownload();
	void onAfterDownload();
	void onBeforeApply();
	void onAfterApply();
}
