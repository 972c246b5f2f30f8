/*
 * Main-thread step for display type 1 that tells the banner's controller to show its full-banner
 * layout.
 */
package com.rentevo.lib.news;

class ShowControllerTask implements Runnable {
	final NewsBannerView container;

	ShowControllerTask(NewsBannerView container) {
		this.container = container;
	}

	public void run() {
		container.bannerController.show();    	
	}
}
