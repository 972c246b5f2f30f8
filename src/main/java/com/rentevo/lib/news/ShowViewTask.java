/*
 * Makes the banner view visible on the main thread; show posts it once there is something to
 * display.
 */
package com.rentevo.lib.news;

import android.view.View;

class ShowViewTask implements Runnable {
	final NewsBannerView container;

	ShowViewTask(NewsBannerView container) {
		this.container = container;
	}
	 
	public void run() {
		container.setVisibility(View.VISIBLE);
	}
}
