package com.rentevo.lib.news;

class RedisplayTask implements Runnable {
	final NewsBannerView container;

	RedisplayTask(NewsBannerView container) {
		this.container = container;
	}

	public void run() {
		//  타이머가 끝난후 해당 배너가 show 상태인지 우선 확인 
        if(container.isShowing)
        {        	
		   // openBanner() still does nothing unless hasBannerToDisplay() is true.
		   container.openBanner();
        }
        else
        {
        	// 새로운 배너를 보여주어야 한다는 값을 저장
            com.rentevo.lib.data.NewsDataStore.getInstance().putInt(container.addressId+"isNewNews",1);
        }
	}
}
