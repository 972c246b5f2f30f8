/*
 * Posted to the main thread by NewsBannerView.hide to make the banner container invisible if it is
 * currently visible.
 */
package com.rentevo.lib.news;

import android.view.View;

class HideViewTask implements Runnable {
	final NewsBannerView container;

	HideViewTask(NewsBannerView container) {
		this.container = container;
	}
	 
	public void run() {
		if (container.container.getVisibility() == View.VISIBLE) 
		{
			container.container.setVisibility(View.INVISIBLE);
		}
	}
}
