package com.rentevo.lib.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* The banners of one news address (a place of the screen), in the server's order. */
public class NewsAddressData {
	public int displayType;	// 1 full screen, 2 banner strip
	public List bannerIds = new ArrayList();
	public Map<String, NewsBannerData> banners = new HashMap<String, NewsBannerData>();
	public int redisplayPeriod;
	public int autoRollingPeriod;

	// takes back the "no more for today" times the user has set
	public void refresh() {
		for (NewsBannerData vo : banners.values()) {
			vo.noMoreForTodayTime = NewsDataStore.getInstance().getLong(vo.bannerId + "NoMoreForToday");
		}
	}
}
