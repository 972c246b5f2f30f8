/*
 * Runs on the main thread to slide the banner away, choosing the animation from slideDirection.
 * For display type 2 it also stops the flipper and schedules a redisplay.
 */
package com.rentevo.lib.news;

import android.widget.FrameLayout;

class CloseBannerTask implements Runnable {
	final NewsBannerView container;

	CloseBannerTask(NewsBannerView container) {
		this.container= container;
	}

	public void run() {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)container.getLayoutParams();
        if (container.slideDirection == 1) {
            container.startAnimation(container.hideAnimation);
        } else {
            container.startAnimation(container.showAnimation);
        }
        
		// 슬라이드 다운후 재표시 타이머 시작
		if(container.displayType==2) {
	    	container.flipper.stopFlipping();
	    	// redisplayPeriod is in seconds; setRedisplayTimer raises anything under 60 to 60, so
	    	// the banner stays closed for at least a minute.
	    	container.setRedisplayTimer(container.addressData.redisplayPeriod);
		}
    	
    	System.out.println("closeNewsBanner");
	}
}
