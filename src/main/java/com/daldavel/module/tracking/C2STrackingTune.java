/*
 * Bridges this module's tracking calls to the MobileAppTracker SDK. A caller sets the advertiser
 * ID and conversion key with SetProperty, then calls Initialize, which creates the tracker and
 * applies the Facebook logging and debug settings. SendEvent and the SendRevenueEvent overloads
 * hand events to the SDK's shared instance, attaching the user ID from C2STrackingManager.GetVid
 * when it is present. SendEvent and the two-argument SendRevenueEvent first map the caller's event
 * name through the inherited eventTable JSON map. onResume records a session only after Initialize
 * has succeeded, and the enable, debug and log flags are inherited fields shared with the
 * superclass.
 */
package com.daldavel.module.tracking;

import android.app.Activity;
import android.os.Build;

import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class C2STrackingTune extends C2STracking 
{
	/**
	 * Set only by a successful Initialize; it stays null when either key is missing, which makes
	 * onResume skip session measurement.
	 */
	private MobileAppTracker mobileAppTracker 	= null;						/** MobileAppTracker */
	private String advertiserId 			= null;							/** Advertiser ID */
	private String conversionKey 			= null;							/** Conversion Key */
	/**
	 * Read only in Initialize, so setFacebookEventLogging takes effect only when called before it;
	 * Initialize also forces this to false below API 16.
	 */
	private boolean isFacebookEventLogging 	= true;							/** if true, it will log events for Facebook. */
	
	public C2STrackingTune(Activity activity)
	{
		super(activity);
		moduleName = "MAT";
	}
	
	public C2STrackingTune(Activity activity, JSONObject eventTable) 
	{
		super(activity, eventTable);
		moduleName = "MAT";
	}
	
	/**
	 * Must follow SetProperty, since both keys are read here; a null or empty key logs an error
	 * and returns before the tracker exists.
	 */
	public void Initialize()
	{
		LogD("[" + moduleName + "] Initiaize.");
		LogD("[" + moduleName + "] debugMode : " + isDebugMode);
		LogD("[" + moduleName + "] advertiserId : " + advertiserId);
		LogD("[" + moduleName + "] conversionKey : " + conversionKey);
		
		if(advertiserId == null || advertiserId.isEmpty() || advertiserId.equals("") ||
		   conversionKey == null || conversionKey.isEmpty() || conversionKey.equals(""))
		{
			LogE("[" + moduleName + "] : Cannot initialize. (reason:invaild key.)");
			return;
		}
	
		mobileAppTracker = MobileAppTracker.init(context, advertiserId, conversionKey);
		
		// API 16 미만에서는 Facebook event Logging 을 사용하지 않는다.
		if(Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN)
        	isFacebookEventLogging = false;
		
		if(isFacebookEventLogging)
		{
			mobileAppTracker.setFacebookEventLogging(true, context, false);
			LogD("[" + moduleName + "] setFacebookEventLogging : true");
		}
		else
			LogD("[" + moduleName + "] setFacebookEventLogging : false");
		
		// Duplicates are allowed only in debug mode; with debug off setAllowDuplicates is never
		// called, so the SDK keeps its default.
		mobileAppTracker.setDebugMode(isDebugMode);
		if(isDebugMode)
			mobileAppTracker.setAllowDuplicates(isDebugMode);
	}
	
	@Override
	public void SetShowLog(boolean show) 
	{
		isShowLog = show;
	}

	@Override
	public void SetDebugMode(boolean isDebug) 
	{
		isDebugMode = isDebug;
	}
	
	public void SetEnable(boolean enable)
	{
		LogD("[" + moduleName + "] isEnable : " + enable);
		isEnable = enable;
	}
	
	/**
	 * Stores the keys without checking them; Initialize does the validation, so this must be
	 * called before it.
	 */
	public void SetProperty(String advertiserId, String conversionKey)
	{
		this.advertiserId = advertiserId;
		this.conversionKey = conversionKey;
	}
	
	public void SetKeyMatchTable(JSONObject eventTable)
	{
		this.eventTable = eventTable;
	}
	
	/**
	 * Does nothing while disabled. The caller's name is a key into eventTable, so a table
	 * {"login":"sign_in"} sends "sign_in"; a name absent from the table throws JSONException,
	 * which is caught and logged, and nothing is sent.
	 */
	public void SendEvent(String eventName)
	{
		if(isEnable)
		{
			try 
			{
				String realEventName = eventTable.getString(eventName);

				LogD("[" + moduleName + "] SendEvent");
				LogD("[" + moduleName + "] input name : " + eventName);
				LogD("[" + moduleName + "] event name : " + realEventName);

				// Goes through the SDK's shared instance rather than the mobileAppTracker field.
				MobileAppTracker mat = MobileAppTracker.getInstance();
				
				if(C2STrackingManager.GetVid() != null)
					mat.setUserId(C2STrackingManager.GetVid());
				
				mat.measureEvent(realEventName);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				LogE("[" + moduleName + "] SendEvent no match event name.");
			}
		}
	}
	
	/**
	 * Records a purchase under the fixed name "purchase" without an eventTable lookup; a disabled
	 * tracker or null info returns silently. The description and itemCount become a single event
	 * item, and revenue, currency and the reference ID from C2STrackingManager.GetRefId are
	 * attached.
	 */
	public void SendRevenueEvent(C2SRevenueInfo revenueInfo)
	{
		if(isEnable == false)
			return ;
		
		if(revenueInfo == null)
			return ;
		
		LogD("[" + moduleName + "] SendRevenueEvent");
		LogD("[" + moduleName + "] description : " + revenueInfo.description);
		LogD("[" + moduleName + "] price : " + revenueInfo.getPriceDouble());
		LogD("[" + moduleName + "] currency : " + revenueInfo.currency);
		
		MATEventItem item = new MATEventItem(revenueInfo.description).withQuantity(revenueInfo.itemCount);
		List<MATEventItem> items = new ArrayList<MATEventItem>();
		items.add(item);
		
		MobileAppTracker mat = MobileAppTracker.getInstance();
		
		if(C2STrackingManager.GetVid() != null)
		{
			LogD("[" + moduleName + "] vid : " + C2STrackingManager.GetVid());
			mat.setUserId(C2STrackingManager.GetVid());
		}
		
		MATEvent event = new MATEvent("purchase").withEventItems(items).withRevenue(revenueInfo.getPriceDouble()).withCurrencyCode(revenueInfo.currency).withAdvertiserRefId(C2STrackingManager.GetRefId());
		mat.measureEvent(event);
	}
	
	/**
	 * Works like the single-argument overload except that the event name comes from eventTable; an
	 * unmatched name is caught and logged at debug level, and no event is sent.
	 */
	public void SendRevenueEvent(String eventName, C2SRevenueInfo revenueInfo)
	{
		if(isEnable == false)
			return ;
	
		if(revenueInfo == null)
			return ;
		
		LogD("[" + moduleName + "] description : " + revenueInfo.description);
		LogD("[" + moduleName + "] price : " + revenueInfo.getPriceDouble());
		LogD("[" + moduleName + "] currency : " + revenueInfo.currency);
		
		try 
		{
			String realEventName = eventTable.getString(eventName);

			LogD("[" + moduleName + "] SendRevenueEvent eventName : "  + realEventName);
			MATEventItem item = new MATEventItem(revenueInfo.description).withQuantity(revenueInfo.itemCount);
			List<MATEventItem> items = new ArrayList<MATEventItem>();
			items.add(item);
			
			MobileAppTracker mat = MobileAppTracker.getInstance();
			
			if(C2STrackingManager.GetVid() != null)
			{
				LogD("[" + moduleName + "] vid : " + C2STrackingManager.GetVid());
				mat.setUserId(C2STrackingManager.GetVid());
			}
			
			MATEvent event = new MATEvent(realEventName).withEventItems(items).withRevenue(revenueInfo.getPriceDouble()).withCurrencyCode(revenueInfo.currency).withAdvertiserRefId(C2STrackingManager.GetRefId());
			mat.measureEvent(event);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			LogD("[" + moduleName + "] SendRevenueEvent no match event name : [" + eventName + "]");
		}
	}

	/**
	 * Sets referral sources from the activity and measures a session, but only when Initialize
	 * created the tracker; otherwise it only logs.
	 */
	public void onResume()
	{
		LogD("[" + moduleName + "] onResume");
		
		if(mobileAppTracker != null)
		{
			mobileAppTracker.setReferralSources(activity);
			mobileAppTracker.measureSession();
		}
		else
		{
			LogD("[" + moduleName + "] onResume null");
		}
	}
	
	public void onPause()
	{
		LogD("[" + moduleName + "] onPause");
	}
	
	/**
	 * Affects only a later Initialize call; a tracker that has already been created is not
	 * changed.
	 */
	public void setFacebookEventLogging(boolean enable)
	{
		this.isFacebookEventLogging = enable;
	}
}
