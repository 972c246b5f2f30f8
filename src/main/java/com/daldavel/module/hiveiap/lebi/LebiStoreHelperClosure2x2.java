package com.daldavel.module.hiveiap.lebi;

import com.daldavel.module.hiveiap.HiveIAPResult;

class LebiStoreHelperClosure2x2 implements Runnable {
	final LebiStoreHelperClosure2 parent;
	private final HiveIAPResult handlerResult;
	private final LebiStoreHelper$OnLebiStorePurchaseListener listener;
	private final String pid;
	private final String marketPid;

	LebiStoreHelperClosure2x2(LebiStoreHelperClosure2 parent, HiveIAPResult result, LebiStoreHelper$OnLebiStorePurchaseListener listener, String pid, String marketPid) {
		this.parent = parent;
		this.handlerResult = result;
		this.listener = listener;
		this.pid = pid;
		this.marketPid = marketPid;
	}

	public void run() {
		LebiStore.logger.w("[LebiStoreHelper] purchase result: " + String.valueOf(this.handlerResult));
		this.listener.onLebiStorePurchaseListener(this.handlerResult, this.pid, this.marketPid, null);
	}
}
