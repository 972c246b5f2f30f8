/*
 * Starts the asynchronous inventory query for a restore on whatever thread runs it, with
 * inventoryListener receiving the result. If the query cannot even be started, it clears
 * isPurchasing and ends the restore with code -1000 and no products, so the restore listener is
 * still answered.
 */
package com.daldavel.module.hiveiap.google;

import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnRestoreListener;

class PlayStoreClosure6 implements Runnable {
	final PlayStore playStore;
	
	private final PlayStoreHelper.QueryInventoryFinishedListener inventoryListener;
	private final HiveIAPInterface$OnRestoreListener listener;
	
	PlayStoreClosure6(PlayStore playStore, PlayStoreHelper.QueryInventoryFinishedListener inventoryListener,
		HiveIAPInterface$OnRestoreListener listener) {
		this.playStore = playStore;
		this.inventoryListener = inventoryListener;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			// Only exceptions thrown while starting the query are caught; results delivered later
			// go to inventoryListener alone.
			playStore.mHelper.queryInventoryAsync(inventoryListener);
		} catch (Exception e) {
			PlayStore.logger.w("[HiveIAP] PlayStore Restore queryInventoryAsync Exception : Failed to query inventory: " + e.toString());
			playStore.isPurchasing = false;
			HiveIAP.getInstance(playStore.context).onRestoreFinish(
				new HiveIAPResult(-1000, "[HiveIAP] PlayStore restore queryInventoryAsync exception. " + e.toString()),
				null, listener
			);
		}
	}
}
