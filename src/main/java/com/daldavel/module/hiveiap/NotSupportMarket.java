/*
 * Fallback market whose every operation calls the given listener at once, on the caller's thread,
 * with code -1005. That code is negative, so HiveIAPResult.isFailure is true. It does no other
 * work and keeps no state beyond its lazily created single instance.
 */
package com.daldavel.module.hiveiap;

import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

class NotSupportMarket extends BaseMarketAPI {
	
	private static final Logger logger = LoggerGroup.createLogger("HiveIAP");
	
	private NotSupportMarket() {
	
	}
	
	private static NotSupportMarket mInstance = null;
	public static NotSupportMarket getInstance() {
		if(mInstance == null) {
			mInstance = new NotSupportMarket();
		}
		return mInstance;
	}
	
	@Override
	public void	initialize(HiveIAPInterface$OnMarketListener listener) {
		logger.w("[HiveIAP] NotSupportMarket initialize");
		listener.onMarketListener(new HiveIAPResult(-1005, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null);
	}
	
	@Override
	public void shopInfo(HiveIAPUser iapUser, String locationCode, String badgeType, String shopType, HiveIAPInterface$OnShopInfoListener listener) {
		logger.w("[HiveIAP] NotSupportMarket shopInfo");
		// Reports the failure with a null second argument and 0 as the third.
		listener.onShopInfoListener(new HiveIAPResult(-1005, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null, 0);
	}
	
	@Override
	public void	purchase(HiveIAPUser iapUser, String pid, HiveIAPInterface$OnPurchaseListener listener) {
		logger.w("[HiveIAP] NotSupportMarket purchase");
		listener.onPurchaseListener(new HiveIAPResult(-1005, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null);
	}
	
	@Override
	public void	restore(HiveIAPUser iapUser, HiveIAPInterface$OnRestoreListener listener) {
		logger.w("[HiveIAP] NotSupportMarket restore");
		listener.onRestoreListener(new HiveIAPResult(-1005, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null);
	}
	
	@Override
	public void balance(HiveIAPUser iapUser, HiveIAPInterface$OnBalanceListener listener) {
		logger.w("[HiveIAP] NotSupportMarket balance");
		listener.onBalanceListener(new HiveIAPResult(-1005, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), 0);
	}
	
	@Override
	public void	badge(HiveIAPUser iapUser, String locationCode, String badgeType, String shopType, HiveIAPInterface$OnBadgeListener listener) {
		logger.w("[HiveIAP] NotSupportMarket badge");
		listener.onBadgeListener(new HiveIAPResult(-1005, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null);
	}

	@Override
	public void showPayment(String paymentInfo, HiveIAPInterface$OnMarketListener listener) {
		logger.w("[HiveIAP] NotSupportMarket showPayment");
		// Unlike initialize, this passes 0 rather than null as the listener's second argument.
		listener.onMarketListener(new HiveIAPResult(-1005, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), 0);
	}

	@Override
	public void showCharge(HiveIAPUser iapUser, String chargeInfo,
			HiveIAPInterface$OnBalanceListener listener) {
		logger.w("[HiveIAP] NotSupportMarket showCharge");
		// Reports through the balance listener, with 0 as the second argument, the same as balance
		// does.
		listener.onBalanceListener(new HiveIAPResult(-1005, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), 0);
	}

}
