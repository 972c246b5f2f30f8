package com.daldavel.module.inapp.lebi;

import android.app.Activity;

import com.daldavel.module.C2SModuleLoginUserInfo;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.lebi.ItemList;
import com.daldavel.module.hiveiap.lebi.LebiBalance;
import com.daldavel.module.hiveiap.lebi.LebiStoreHelper;
import com.daldavel.module.hiveiap.lebi.LebiStoreHelper$OnLebiStoreBalanceListener;
import com.daldavel.module.hiveiap.lebi.LebiStoreHelper$OnLebiStoreInitializeListener;
import com.daldavel.module.hiveiap.lebi.LebiStoreHelper$OnLebiStorePurchaseListener;
import com.daldavel.module.hiveiap.lebi.LebiStoreProduct;
import com.daldavel.module.hiveiap.lebi.PurchaseInfo;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InApp;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.inapp.InAppCallback$ItemList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lebi store (billing target 8, chosen in a "googleplay_lebi" game) over HiveIAP's Lebi helper
 * ({@link LebiStoreHelper}): item list at set-up, purchases paid in Lebi, the balance. A purchase stays
 * pending in "files/LebiBilling.properties" (billingNum = trade number) until Finish.
 */
public class LebiBilling extends DefaultBilling {

	public static final String Ver = InApp.Version;

	final LebiStoreHelper helper;
	String[] pids = null;

	public LebiBilling(Activity activity) {
		super(activity);
		this.VERSION = Ver;
		this.helper = new LebiStoreHelper(activity);
	}

	@Override
	protected int iapInitialize(String[] pids, String strAppId, boolean autoverify, int ref) {
		LogI("initialize");

		this.pids = pids;
		appid = strAppId;
		autoVerify = autoverify;
		CallBackRef = ref;

		helper.setStaging(InApp.getServerState());
		helper.initialize(new LebiStoreHelper$OnLebiStoreInitializeListener() {
			public void onLebiStoreInitializeListener(HiveIAPResult result, ItemList itemList) {
				if (!result.isSuccess() || itemList == null) {
					resultPostInApp(3, "", 0, "", "", new InAppCallback$ErrorStateValue("lebi", String.valueOf(result.getResultCode()), result.getResultMsg()));
					return;
				}
				List<InAppCallback$ItemList> list = new ArrayList<InAppCallback$ItemList>();
				for (LebiStoreProduct product : itemList.getLebiStoreProductList()) {
					if (LebiBilling.this.pids != null && !Arrays.asList(LebiBilling.this.pids).contains(product.getBillItemId())) {
						continue;
					}
					InAppCallback$ItemList item = new InAppCallback$ItemList();
					item.productID = product.getBillItemId();
					item.formattedString = product.getLebi() + " LEBI";
					item.localizedTitle = product.getItemName();
					item.localizedDescription = product.getItemNameEn();
					item.currencyCode = "LEBI";
					item.amountMicros = product.getLebi() * 1000000L;
					list.add(item);
				}
				resultPostInApp(1, "", list.size(), "", "", list.toArray(new InAppCallback$ItemList[list.size()]));
			}
		});
		return 1;
	}

	@Override
	protected void iapUninitialize() {
		LogI("uninitialize");
		CallBackRef = 0;
		appid = "";
	}

	@Override
	protected void iapStoreStart() {
		LogI("StoreStart");
		if (isPending()) {
			showPreviousProgressInfoDialog(activity, new Runnable() {
				public void run() {
					reportPending(2);
				}
			});
		}
	}

	@Override
	protected void iapStoreEnd() {
		LogI("StoreEnd");
	}

	@Override
	protected void iapRestoreItem(String uid) {
		LogI("RestoreItem");
		if (isPending()) {
			reportPending(5);
		} else {
			resultPostInApp(5, "", 0, uid, "", "");
		}
	}

	@Override
	protected void iapBuyItem(final String pid, final int quantity, final String uid, final String additionalInfo) {
		LogI("BuyItem");

		if (checkNetworkState() == false)
			return;
		if (isPending()) {
			LogI("Found previous progress.");
			showPreviousProgressInfoDialog(activity, new Runnable() {
				public void run() {
					reportPending(2);
				}
			});
			return;
		}
		HiveIAPUser user = user();
		if (user == null) {
			resultPostInApp(3, pid, quantity, uid, additionalInfo, new InAppCallback$ErrorStateValue("c2s", "-1001", "Invalid user."));
			return;
		}
		helper.purchase(user, pid, pid, new LebiStoreHelper$OnLebiStorePurchaseListener() {
			public void onLebiStorePurchaseListener(HiveIAPResult result, String itemPid, String marketPid, PurchaseInfo purchaseInfo) {
				if (!result.isSuccess() || purchaseInfo == null) {
					resultPostInApp(3, pid, quantity, uid, additionalInfo, new InAppCallback$ErrorStateValue("lebi", String.valueOf(result.getResultCode()), result.getResultMsg()));
					return;
				}
				String tradeNo = String.valueOf(purchaseInfo.getTradeNo());
				propertyUtil.setProperty("billingNum", tradeNo);
				propertyUtil.setProperty("pid", pid);
				propertyUtil.setProperty("quantity", String.valueOf(quantity));
				propertyUtil.setProperty("uid", uid);
				propertyUtil.setProperty("additionalInfo", additionalInfo);
				propertyUtil.storeProperty(null);
				resultPostInApp(2, pid, quantity, uid, additionalInfo, makeSuccessStateValue(tradeNo));
			}
		});
	}

	@Override
	protected void iapBuyFinish() {
		LogI("BuyFinish");
		propertyUtil.setProperty("billingNum", "");
		propertyUtil.setProperty("additionalInfo", "");
		propertyUtil.storeProperty(null);
	}

	@Override
	protected void pause() {
		LogI("pause");
	}

	@Override
	protected void resume() {
		LogI("resume");
	}

	/** The user's Lebi balance (total), asked on the caller's thread; -1 when it cannot be had. */
	@Override
	protected int requestBalance(String uid) {
		HiveIAPUser user = user();
		if (user == null) {
			return -1;
		}
		final int[] total = {-1};
		final CountDownLatch done = new CountDownLatch(1);
		helper.balance(user, new LebiStoreHelper$OnLebiStoreBalanceListener() {
			public void onLebiStoreBalanceListener(HiveIAPResult result, LebiBalance lebiBalance) {
				if (result.isSuccess() && lebiBalance != null) {
					total[0] = lebiBalance.getTotal();
				}
				done.countDown();
			}
		});
		try {
			done.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return total[0];
	}

	private boolean isPending() {
		String billingNum = propertyUtil.getProperty("billingNum");
		return billingNum != null && billingNum.length() > 0;
	}

	private void reportPending(int state) {
		String quantity = propertyUtil.getProperty("quantity");
		resultPostInApp(state, propertyUtil.getProperty("pid"), quantity == null ? 0 : Integer.valueOf(quantity),
				propertyUtil.getProperty("uid"), propertyUtil.getProperty("additionalInfo"),
				makeSuccessStateValue(propertyUtil.getProperty("billingNum")));
	}

	private static HiveIAPUser user() {
		C2SModuleLoginUserInfo info = C2SModuleLoginUserInfo.getInstance();
		try {
			return new HiveIAPUser(info.getUid(), info.getUidSessionKey(), info.getVid(), info.getVidSessionKey());
		} catch (Exception e) {
			LogI("invalid user : " + e);
			return null;
		}
	}

	final String[] makeSuccessStateValue(String tradeNo) {
		String[] successState = new String[41];
		successState[0] = String.valueOf(8);
		successState[1] = "Lebi";
		successState[12] = tradeNo;
		return successState;
	}
}
