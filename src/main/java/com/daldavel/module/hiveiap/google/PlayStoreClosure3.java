/*
 * Routes a finished store purchase to finishPurchaseTransaction on the given handler, unless the
 * store is paused. When playStore.isPause is true, the work is parked in a new purchase handler.
 * It is posted only after that handler receives a message whose what is 0, so finishing waits for
 * whoever sends that message.
 */
package com.daldavel.module.hiveiap.google;

import android.os.Handler;
import android.os.Message;

import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnPurchaseListener;

class PlayStoreClosure3 implements PlayStore$OnPlayStorePurchaseFinishedListener {
	final PlayStore playStore;
	
	private final Handler handler;
	private final HiveIAPUser user;
	private final HiveIAPInterface$OnPurchaseListener listener;
	
	PlayStoreClosure3(PlayStore playStore, Handler handler, HiveIAPUser user, HiveIAPInterface$OnPurchaseListener listener) {
		this.playStore = playStore;
		this.handler = handler;
		this.user = user;
		this.listener = listener;
	}
	
	@Override
	public void onPurchaseFinishedListener(final HiveIAPResult result, final String pid, final String marketPid, final Purchase purchase) {
		// While paused, defer finishing the transaction until the purchase handler receives message 0.
		if (playStore.isPause) {
			// Assigning replaces any purchase handler set earlier, so only the latest paused
			// purchase is kept waiting.
			playStore.purchaseHandler = new PlayStore$PurchaseHandler(){
				@Override
				public void handleMessage(Message msg){
					switch(msg.what){
					case 0:
						handler.post(new PlayStoreClosure3x1x1(playStore, result, user, pid, marketPid, purchase, listener));
						break;
					}
					super.handleMessage(msg);
				}
			};
		} else {
			handler.post(new Runnable() {
				public void run() {
					playStore.finishPurchaseTransaction(result, user, pid, marketPid, purchase, listener);
				}
			});
		}
	}
}
