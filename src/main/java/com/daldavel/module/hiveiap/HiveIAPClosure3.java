/*
 * A Runnable that hands a precomputed parameter-check result to a shop info listener, with null as
 * the second argument and 0 as the third.
 */
package com.daldavel.module.hiveiap;

	class HiveIAPClosure3 implements Runnable { 
        final HiveIAP iap;
		private final HiveIAPInterface$OnShopInfoListener listener;
		private final HiveIAPResult checkParamResult;
		HiveIAPClosure3(HiveIAP iap, HiveIAPInterface$OnShopInfoListener listener, HiveIAPResult checkParamResult){
			this.iap=iap;
			this.listener=listener;
			this.checkParamResult=checkParamResult;
		}
		@Override
		public void run() {
			listener.onShopInfoListener(checkParamResult, null, 0);
		}
		
	}
