/*
 * A Runnable that reports shop info failure code -1001, meaning a location code is required, with
 * null and 0 as the other arguments.
 */
package com.daldavel.module.hiveiap;

	class HiveIAPClosure4 implements Runnable {
        final HiveIAP iap;
		private final HiveIAPInterface$OnShopInfoListener listener;
		HiveIAPClosure4(HiveIAP iap, HiveIAPInterface$OnShopInfoListener listener){
			this.iap=iap;
			this.listener=listener;
		}
		@Override
		public void run() {
			listener.onShopInfoListener(new HiveIAPResult(-1001, "[HiveIAP] shopInfo need locationCode"), null, 0);
		}
	}
