/*
 * Builds the content for display type 1. When an address holds a banner with fullBannerType 1, it
 * picks one eligible banner, rotating past the id stored under addressId+"lastBannerId", and hands
 * that banner to NewsBannerPresenter. Otherwise it fills a ViewFlipper with the eligible type-2
 * banners, starts on the one after the last shown, and auto-rotates when allowed. isNoMoreForToday
 * also feeds NewsBannerView.hasBannerToDisplay.
 */
package com.rentevo.lib.news;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

class FullBannerLayout extends FrameLayout
{
	NewsBannerPresenter presenter;
	ViewFlipper flipper;
	NewsBannerView parent;
	private com.rentevo.lib.data.NewsBannerData[] banners;
	
	protected FullBannerLayout()
	{
		super(null);
	}

	FullBannerLayout(NewsBannerView parent, Context context)
	{
		super(context);
		this.parent = parent;
		flipper = new ViewFlipper(context);
		addView(flipper);
		presenter = new NewsBannerPresenter(context, parent.addressId);
	}

	public void showFullNewsBanner()
	{
		// Sets the margin back to 0, undoing any offset from adjustBottomMargin, so the container
		// sits in its normal place before content is chosen.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)parent.container.getLayoutParams();		    
		param.bottomMargin = 0;			
		parent.container.setLayoutParams(param);
		parent.addressData.refresh();
		banners = new com.rentevo.lib.data.NewsBannerData[parent.bannerCount];
		
		if(parent.hasFullBanner)
		{
			String bid = com.rentevo.lib.data.NewsDataStore.getInstance().getString(parent.addressId+"lastBannerId");		
			SparseArray<String> slist = new SparseArray<String>();
			
			// i walks every banner id while j counts only eligible ones, so slist holds the
			// eligible ids packed at keys 0..count-1 in address order.
			for (int i = 0, j = 0; i < parent.bannerCount; i++)
			{
				com.rentevo.lib.data.NewsBannerData vo = parent.addressData.banners.get(parent.addressData.bannerIds.get(i));
				
				// Only select banner that's not no-more-for-today and has volume
				if (!isNoMoreForToday(vo) && vo.volumeCount > 0)
				{
					slist.put(j,vo.bannerId);
					j++;												
				}
			}
			
			int firstIdx = 0;
			int count = slist.size();
			
			if (count > 1)
			{
				 // Example: with eligible ids [A,B,C], a last id of B gives firstIdx 2 (C), a last
				 // id of C wraps to 0 (A), and an id not in the list leaves 0.
				 for (int i = 0; i < count; i++)
				    {
				    	if (bid != null) 
						{									
							if (bid.equals(slist.get(i)))
							{
								if (i < count - 1)
								{
									firstIdx = i + 1;
								}
								else
								{
									firstIdx = 0;
								}
							}
						}				
				    }				
			}
						
			presenter.showBanner(parent.addressData.banners.get(slist.get(firstIdx)));
			// The full-banner path ends here, and the flipper is left empty.
			return;
		}		
		com.rentevo.lib.util.LibUtil.log("# Adding fullFlipper");
		// Only banners with fullBannerType 2, a nonzero volumeCount and no hide for today become
		// flipper children. Because of this, a child's position need not match its position in
		// bannerIds.
		for (int i = 0; i < parent.bannerCount; i++)
		{
			banners[i] = parent.addressData.banners.get(parent.addressData.bannerIds.get(i));
	
			if (banners[i].fullBannerType == 2 && 
					banners[i].volumeCount != 0 && 
					!isNoMoreForToday(banners[i]))
			{
				flipper.addView(new FullBannerImageButton(parent, getContext(), banners[i]));		
			}
		}
		
		parent.currentIndex = 0;
		
		String bid = com.rentevo.lib.data.NewsDataStore.getInstance().getString(parent.addressId+"lastBannerId");				
		int cc = flipper.getChildCount();
		
		// Same rotation as above, but over the flipper children: start after the last shown banner
		// and wrap from the last child to the first.
		for (int i = 0; i < cc; i++)
		{
			FullBannerImageButton IVFB = (FullBannerImageButton)flipper.getChildAt(i);
			com.rentevo.lib.data.NewsBannerData vo=IVFB.banner;
	
			if (bid != null) 
			{			
				if (bid.equals(vo.bannerId))
					{
						if (i < cc - 1)
						{
							parent.currentIndex = i + 1;
						}
						else
						{
							parent.currentIndex = 0;
						}
						break;
					}
			}				
		}		
		
		flipper.setDisplayedChild(parent.currentIndex);
									
		com.rentevo.lib.util.LibUtil.log("showFullNewsBanner");
		com.rentevo.lib.util.LibUtil.log("firstIdx = " + parent.currentIndex);
		com.rentevo.lib.util.LibUtil.log("idSize = " + parent.bannerCount);
		com.rentevo.lib.util.LibUtil.log("addressObj.autoRollingPeriod = " + parent.addressData.autoRollingPeriod);
		
		// Auto-rolling needs at least two children and a period of 5 seconds or more. The period
		// is in seconds, so a period of 7 gives a 7000 ms flip interval.
		if(cc > 1 && parent.addressData.autoRollingPeriod >= 5)
		{
			flipper.setFlipInterval(parent.addressData.autoRollingPeriod * 1000);
			flipper.startFlipping();
		}
	}

	/**
	 * Returns true when the banner's noMoreForTodayTime falls within the current day; a value of 0
	 * means it was never hidden. A time from an earlier day is reset to 0, both in the object and
	 * in NewsDataStore under bannerId+"NoMoreForToday", so this check has a side effect.
	 */
	public boolean isNoMoreForToday(com.rentevo.lib.data.NewsBannerData vo)
	{
		long saveTime =  vo.noMoreForTodayTime;
		
		com.rentevo.lib.util.LibUtil.log("+-isNomoreForToday ---------------------");
		com.rentevo.lib.util.LibUtil.log("| bannerId = "+ vo.bannerId);
		com.rentevo.lib.util.LibUtil.log("| saveTime = "+ vo.noMoreForTodayTime);
		com.rentevo.lib.util.LibUtil.log("| DateUtils.isToday(saveTime) = "+ DateUtils.isToday(saveTime));
		com.rentevo.lib.util.LibUtil.log("+--------------------------------------");
		
		if (saveTime != 0)
		{
			if (DateUtils.isToday(saveTime))
			{				
				return true;
			}
			else
			{
				// clear noMoreForToday data
				vo.noMoreForTodayTime = 0;
				com.rentevo.lib.data.NewsDataStore.getInstance().putLong(vo.bannerId+"NoMoreForToday",0L);
			}
		}
		return false;
	}
}
