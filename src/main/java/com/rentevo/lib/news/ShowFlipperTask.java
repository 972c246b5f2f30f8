/*
 * Attaches the flipper unless a child with id 565 is already present, then raises the NEWS button
 * above the banner items.
 */
package com.rentevo.lib.news;

class ShowFlipperTask implements Runnable {
	final NewsBannerView container;

	ShowFlipperTask(NewsBannerView container) {
		this.container = container;
	}
	 
	public void run() {
		if (container.findViewById(565) == null) 
		{
			container.addView(container.flipper); 
		}
		container.bannerButton.bringToFront();	
	}
}
