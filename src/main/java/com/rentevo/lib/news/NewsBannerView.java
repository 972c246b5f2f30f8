/*
 * A banner frame bound to one address id that runs in one of two display modes. Mode 1 delegates
 * to a FullBannerLayout through NewsBannerController. Mode 2 shows a "NEWS" button and a close
 * button over a ViewFlipper of NewsBannerItemView items that slides open and closed. show does
 * nothing useful until setBannerAddressData has supplied data, and most view changes are posted to
 * a main-looper Handler as small Runnable tasks. NewsDataStore keys prefixed with the address id
 * carry the new-news flag and the last shown banner id between calls.
 */
package com.rentevo.lib.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

public class NewsBannerView extends NewsFrameView {
	/**
	 * A value of 1, the only one set here, makes OpenBannerTask use showAnimation and
	 * CloseBannerTask use hideAnimation; any other value swaps the two.
	 */
	int						slideDirection;
	/**
	 * Index of the flipper child shown first, set by OpenBannerTask or FullBannerLayout to one
	 * past the last shown banner.
	 */
	int						currentIndex;
	/**
	 * Size of addressData.bannerIds, or 0 without data; the loops index bannerIds and banners by
	 * it.
	 */
	int 					bannerCount;
	/**
	 * Always this view; tasks use it for layout params and hide() synchronizes on it.
	 */
	public NewsBannerView 	container;
	
	ViewFlipper 			flipper; // used when displayType is 2
	ImageButton 			closeButton; 
	Button 					bannerButton; 
	
	/**
	 * Set only in mode 1 when some banner has fullBannerType 1; it decides which path
	 * FullBannerLayout.showFullNewsBanner takes.
	 */
	boolean 				hasFullBanner;
	
	TranslateAnimation 		hideAnimation;
	TranslateAnimation 		showAnimation;

	com.rentevo.lib.data.NewsAddressData	addressData;	
	int 					addressId;
	Handler 				handler;
	
	private Context 		context;
	private Handler 		timerHandler;
	private Runnable 		redisplayRunnable;

	/** when display type is 1, we use this */
	NewsBannerController bannerController;

	public NewsBannerView(Context context, int addressId, int displayType) {
		super(context);
		this.context = context;
		this.addressId = addressId;
		this.displayType = displayType;
		this.container = this;
		this.handler = new Handler(Looper.getMainLooper());
		// timerHandler carries only the redisplay runnable, separate from the view tasks posted on
		// handler.
		this.timerHandler = new Handler(Looper.getMainLooper());
		this.slideDirection = 1;
		// Starts invisible; ShowViewTask reveals it once show finds something to display.
		setVisibility(View.INVISIBLE);

		// showAnimation moves from one full own height below into place, and hideAnimation does
		// the reverse. Both last 500 ms, and fillAfter keeps the end position, so a closed banner
		// stays off its spot.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		showAnimation.setDuration(500);
		showAnimation.setFillAfter(true);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		hideAnimation.setDuration(500);
		hideAnimation.setFillAfter(true);

		if (displayType == 1) {
			FullBannerLayout layout = new FullBannerLayout(this, context);
			bannerController = new NewsBannerController(layout);
			addView(layout);
		} else {
			flipper = new ViewFlipper(context);
			// This fixed id lets ShowFlipperTask check with findViewById(565) whether the flipper
			// is already attached, so it is added only once.
			flipper.setId(565);
			bannerButton = new Button(context);
			bannerButton.setText("NEWS");
			bannerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openBanner();
				}
			});
			closeButton = new ImageButton(context);
			closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeBanner();
				}
			});
			addView(bannerButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.LEFT | android.view.Gravity.TOP));
			addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.RIGHT | android.view.Gravity.TOP));
		}
	}

	/**
	 * Resets hasFullBanner and recounts banners from the new data. With null data, bannerCount
	 * becomes 0 and hasBannerToDisplay returns false. Any new data also sets the isNewNews flag so
	 * the next show opens it.
	 */
	public void setBannerAddressData(com.rentevo.lib.data.NewsAddressData data) {
		com.rentevo.lib.util.LibUtil.log("+++++++++++++++++++++++++++++++++++++++++++++++");		
		com.rentevo.lib.util.LibUtil.log("|GvNewsAddressView.setBannerAddressData");
		com.rentevo.lib.util.LibUtil.log("|addressId : "+addressId);
		addressData = data;
		hasFullBanner = false;

		if (addressData != null) {
			
			bannerCount = addressData.bannerIds.size();
			
			com.rentevo.lib.util.LibUtil.log("|bannerIdsSize : "+ bannerCount);
			com.rentevo.lib.util.LibUtil.log("+-------------------");
		
			/**
			 * check if there is full banner	 
			 */		
			for (int i = 0; i < bannerCount; i++)
			{
				if (displayType == 1)
				{
					com.rentevo.lib.data.NewsBannerData vo = addressData.banners.get(addressData.bannerIds.get(i));
					int fullBannerType = vo.fullBannerType;
					if (fullBannerType == 1)
					{
						com.rentevo.lib.util.LibUtil.log("+++++++++++++++++++++++++++++++++++++++++++++++");		
						com.rentevo.lib.util.LibUtil.log("|GvNewsAddressView.setBannerAddressData");
						com.rentevo.lib.util.LibUtil.log("|bannerIds : "+ (String)addressData.bannerIds.get(i));
						com.rentevo.lib.util.LibUtil.log("|fullBannerType : "+ fullBannerType);
						com.rentevo.lib.util.LibUtil.log("+++++++++++++++++++++++++++++++++++++++++++++++");	
	
						hasFullBanner = true;
					}
				}
			}
			
			// 새로운 배너가 도착했을때 무조건 보여주기 위한 key value 입력
			com.rentevo.lib.data.NewsDataStore.getInstance().putInt(this.addressId+"isNewNews",1);
		} else {
			bannerCount = 0;
		}
	}	

	/**
	 * Marks the view as showing, then builds views and posts ShowViewTask only when the feature is
	 * enabled, data exists and something is displayable. In mode 1, visibility also needs
	 * LibUtil.getDisplayState to be at least 0.
	 */
	public void show()
	{
		com.rentevo.lib.util.LibUtil.log("#######>>>> GvNewsFrame show() " + addressId);
		isShowing = true;
		if(com.rentevo.lib.data.NewsState.enabled)
		{
			if (addressData == null) 
			{
				com.rentevo.lib.util.LibUtil.log("#######>>>> No Address Object of id " + this.addressId);
			}
			else
			{			
				// Check if there's any banner object to display
				if(hasBannerToDisplay())
				{
					// Build the banner object
					buildBannerViews();
							
					// show for display type 2, or for type 1 when the display state allows it
					if (displayType == 2 ||
						(displayType == 1 && com.rentevo.lib.util.LibUtil.getDisplayState(context) >= 0))
					{
						handler.post(new ShowViewTask(this));
					}
									
					// open the banner once when new news has arrived
					if (com.rentevo.lib.data.NewsDataStore.getInstance().getInt(this.addressId+"isNewNews") == 1)
					{
						// The flag is cleared before opening, so the automatic open in mode 2
						// happens once per flag set by new data or a redisplay.
						com.rentevo.lib.data.NewsDataStore.getInstance().putInt(this.addressId+"isNewNews",0);
						
						if(displayType == 2)
						{
							openBanner();							
						}
					}
				}
			}
		}
	}

	/**
	 * Mode 2 stops rotation and detaches all items and the flipper, so the next show rebuilds
	 * them; mode 1 delegates to the controller. In both modes the container is hidden later
	 * through a posted HideViewTask.
	 */
	public void hide()
	{
		isShowing = false;
		if (displayType == 2)
		{
			flipper.stopFlipping();
	
			removeBannerViews();
		}
		else if (displayType == 1)
		{
			bannerController.hide();
		}
		
		synchronized(container) 
		{
			handler.post(new HideViewTask(this));
		}
	}
	
	/**
	 * Enlarges bottomMargin to the container height plus 10 px, but only when the margin is 0, so
	 * repeated calls do not stack; showFullNewsBanner sets it back to 0. This needs mode 1,
	 * because it calls bannerController.
	 */
	public void adjustBottomMargin()
	{
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)container.getLayoutParams();
	    
		if(param.bottomMargin == 0) {
			param.bottomMargin = container.getHeight() + 10;			
			container.setLayoutParams(param);
		}	    
	    
	    bannerController.hide();
	}

	/**
	 * Returns true only when some banner has volumeCount > 0 and, in mode 1, some banner is not
	 * hidden for today; the two flags are gathered independently over all banners. In mode 2 every
	 * banner sets displayAvailable, so volume alone decides: volumes [0,2] give true and [0,0]
	 * give false. In mode 1 the isNoMoreForToday calls may clear stale hide times.
	 */
	public boolean hasBannerToDisplay()
	{
		com.rentevo.lib.util.LibUtil.log("+-isThereAnyBannerIdToDisplay ---------------");
		
		if (bannerCount != 0)
		{
			boolean displayAvailable = false;
			boolean volumeAvailable = false;
			
			for (int i = 0; i < bannerCount; i++)
			{
				com.rentevo.lib.data.NewsBannerData vo = addressData.banners.get(addressData.bannerIds.get(i));				
							
				//check if should display banner
				if (displayType == 1)
				{
					boolean notHiddenToday = bannerController.bannerLayout.isNoMoreForToday(vo) ? false : true;
					
					if(!displayAvailable)
						displayAvailable = notHiddenToday;
					
					if (vo.volumeCount > 0)
					{
						volumeAvailable = true;
					}
				}
				else
				{
					if (vo.volumeCount > 0)
					{
						volumeAvailable = true;
						displayAvailable = true;
					}
					else
					{
						displayAvailable = true;
					}
				}
				
				com.rentevo.lib.util.LibUtil.log("| banner Id  = "+(String)addressData.bannerIds.get(i));
				com.rentevo.lib.util.LibUtil.log("| noMoreForToday = "+vo.noMoreForTodayTime);
				com.rentevo.lib.util.LibUtil.log("| volumeCount  = "+vo.volumeCount);
				
			}

			com.rentevo.lib.util.LibUtil.log("+-isThereAnyBannerIdToDisplay  return = "+(displayAvailable&&volumeAvailable));
			return displayAvailable&&volumeAvailable;
		}		
		com.rentevo.lib.util.LibUtil.log("+-isThereAnyBannerIdToDisplay  return = false");
		
		return false; 
	}

	/**
	 * The time is in seconds with a floor of 60, so 30 becomes 60000 ms and 120 stays 120000 ms.
	 * One RedisplayTask is created lazily and reused, which lets cancelRedisplayTimer remove it by
	 * reference.
	 */
	final void setRedisplayTimer(int time)
	{
		if (time < 60)
		{
			time = 60;
		}
		if (redisplayRunnable == null)
		{
			redisplayRunnable = new RedisplayTask(this);
		}
		timerHandler.postDelayed(redisplayRunnable, time*1000);
	}

	final void cancelRedisplayTimer()
	{
		timerHandler.removeCallbacks(redisplayRunnable);
	}	
	
	/**
	 * Opens only when hasBannerToDisplay holds; the slide itself runs later on the main thread
	 * through OpenBannerTask.
	 */
	final void openBanner()
	{		
		if(hasBannerToDisplay()) {
			handler.post(new OpenBannerTask(this));
		}
	}	
	
	/**
	 * Closes without any display check, posting the slide-away to the main thread.
	 */
	final void closeBanner()
	{
		handler.post(new CloseBannerTask(this));
	}	
	
	/**
	 * Mode 2 adds one NewsBannerItemView per banner id, with no volume or hide filtering, and then
	 * posts ShowFlipperTask to attach the flipper. Mode 1 instead posts ShowControllerTask.
	 */
	public void buildBannerViews()
	{
		if (displayType == 2)
		{
			com.rentevo.lib.util.LibUtil.log("@@@@@@##### flipper.addView ==========================");	
			for (int i = 0; i < bannerCount; i++)
			{
				NewsBannerItemView bannerView = new NewsBannerItemView(this, getContext(), addressData.banners.get(addressData.bannerIds.get(i)));
				flipper.addView(bannerView);
			}

			com.rentevo.lib.util.LibUtil.log("@@@@@@##### flipper.addView End ==========================");	
			handler.post(new ShowFlipperTask(this));
		}
		else
		{
			handler.post(new ShowControllerTask(this));
		}
	}

	/**
	 * Clears the items and detaches the flipper; buildBannerViews and ShowFlipperTask add them
	 * back on the next show.
	 */
	public void removeBannerViews()
	{
		flipper.removeAllViews();
		this.removeView(flipper);
	}
}
