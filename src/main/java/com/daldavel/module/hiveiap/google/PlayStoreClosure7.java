/*
 * Unregisters the store's broadcast receiver from its context during teardown, and sets the field
 * to null afterwards even when unregistering throws.
 */
package com.daldavel.module.hiveiap.google;

class PlayStoreClosure7 implements Runnable {
	final PlayStore playStore;
	
	PlayStoreClosure7(PlayStore playStore) {
		this.playStore = playStore;
	}
	
	@Override
	public void run() {
		try {
			playStore.context.unregisterReceiver(playStore.mBroadcastReceiver);
		} catch (Exception e) {
			PlayStore.logger.w("[HiveIAP] PlayStore destroy unregisterReceiver error: " + e.toString());
		} finally {
			playStore.mBroadcastReceiver = null;
		}
	}
}
