package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

class LebiStoreHelperClosure2x1 implements Runnable {
	final LebiStoreHelperClosure2 parent;
	private final LebiStoreHelper$OnLebiStorePurchaseListener listener;
	private final String resultMsg;
	private final String pid;
	private final String marketPid;
	private final PurchaseInfo purchaseInfo;

	LebiStoreHelperClosure2x1(LebiStoreHelperClosure2 parent, LebiStoreHelper$OnLebiStorePurchaseListener listener, String resultMsg, String pid, String marketPid, PurchaseInfo purchaseInfo) {
		this.parent = parent;
		this.listener = listener;
		this.resultMsg = resultMsg;
		this.pid = pid;
		this.marketPid = marketPid;
		this.purchaseInfo = purchaseInfo;
	}

	public void run() {
		this.listener.onLebiStorePurchaseListener(new HiveIAPResult(0, this.resultMsg), this.pid, this.marketPid, this.purchaseInfo);
	}
}
