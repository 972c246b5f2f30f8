package com.rentevo.lib.data;

/* One banner of a news address, as the news server describes it. */
public class NewsBannerData {
	public String bannerId;
	public String logUrl;
	public String url;
	public String imageUrl;
	public int priority;
	public int displayVolume;
	public int pushResponseCode;
	public int fullBannerType;	// 1 web page, 2 picture
	public int volumeCount;
	public long noMoreForTodayTime;
}
