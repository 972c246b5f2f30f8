/*
 * Main-thread task that slides a mode-2 banner open and picks which item to show first. It resets
 * the margin on the side it slides from, runs the opening animation for slideDirection and hides
 * the close button. It then starts one past the banner id last stored for this address and
 * restarts auto-rolling. Finally it cancels any pending redisplay, so the banner is not reopened
 * by the timer.
 */
package com.rentevo.lib.news;

import android.view.View;
import android.widget.FrameLayout;

class OpenBannerTask implements Runnable {
	final NewsBannerView container;

	OpenBannerTask(NewsBannerView container) {
		this.container= container;
	}

	         
	public void run() {
		System.out.println("openNewsBanner");

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)container.getLayoutParams();

		if (container.slideDirection == 1) {
			param.bottomMargin = 0;
			container.setLayoutParams(param);
			
			container.startAnimation(container.showAnimation);
		} else {
			param.topMargin = 0;
			container.setLayoutParams(param);
			
			container.startAnimation(container.hideAnimation);
		}

		// This needs a mode-2 view, since closeButton and flipper are created only there.
		container.closeButton.setVisibility(View.INVISIBLE);

		// start with the banner after the last shown one
		container.currentIndex = 0;

		String lastBannerId = com.rentevo.lib.data.NewsDataStore.getInstance().getString(container.addressId+"lastBannerId");		
		// Example: with 3 items and the last id at index 1, the task starts at 2; at index 2 it
		// wraps to 0; an unknown or missing id keeps 0.
		for (int i = 0; i < container.bannerCount; i++)
		{
			NewsBannerItemView bview = (NewsBannerItemView)container.flipper.getChildAt(i);

			com.rentevo.lib.data.NewsBannerData vo=bview.banner;
	
			if (lastBannerId != null) 
			{			
				if (lastBannerId.equals(vo.bannerId))
					{
						if (i < container.bannerCount - 1)
						{
							container.currentIndex = i + 1;
						}
						else
						{
							container.currentIndex = 0;
						}
						break;
					}
			}				
		}

		if (container.displayType == 2) {
			container.flipper.setDisplayedChild(container.currentIndex);

			com.rentevo.lib.util.LibUtil.log("openNewsBanner");
			com.rentevo.lib.util.LibUtil.log("firstIdx = " + container.currentIndex);
			com.rentevo.lib.util.LibUtil.log("idSize = " + container.bannerCount);			
			com.rentevo.lib.util.LibUtil.log("addressObj.autoRollingPeriod = " + container.addressData.autoRollingPeriod);
			// Rotation needs two or more items and a period of at least 5 seconds; a period of 6
			// gives a 6000 ms interval.
			if (container.flipper.getChildCount() > 1 &&  container.addressData.autoRollingPeriod >= 5) {
				container.flipper.setFlipInterval(container.addressData.autoRollingPeriod * 1000);
				container.flipper.startFlipping();				

			}
			com.rentevo.lib.util.LibUtil.log("addressObj.autoRollingPeriod = " + container.addressData.autoRollingPeriod);
			// Cancel redisplay timer if available
			container.cancelRedisplayTimer();
		}
	}
}
