/*
 * Adapts the Adjust SDK to the common tracking interface. The manager sets the token, event table
 * and flags, then calls Initialize, which starts the SDK only with a non-empty token. Send methods
 * translate a logical name through the event table into an Adjust event token and track it, adding
 * revenue from the item's double price; lifecycle calls pass straight to the SDK.
 */
package com.daldavel.module.tracking;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class C2STrackingAdjust extends C2STracking
{
	private String appToken = null;
	
	public C2STrackingAdjust( Activity activity ) 
	{
		super(activity);
		moduleName = "Adjust";
	}

	public C2STrackingAdjust( Activity activity, JSONObject params )
	{
		super(activity, params);
		moduleName = "Adjust";
	}
			
	@Override
	public void Initialize() 
	{
		LogD("["+moduleName+"] Initiaize.");
		LogD("["+moduleName+"] debugMode : " + isDebugMode);
		LogD("["+moduleName+"] appToken : " + appToken);

		// SetProperty and SetDebugMode must run before this; debug mode picks the sandbox
		// environment, otherwise production.
		if( appToken != null && !appToken.isEmpty() && !appToken.equals( "" ) ) 
		{
			String environment = isDebugMode ? "sandbox" : "production";
			Adjust.onCreate( new AdjustConfig( context, appToken, environment ) );
		}else {
			LogE("["+moduleName+"] : Cannot initialize. (reason:invaild key.)");
		}
	}

	@Override
	public void SetShowLog( boolean isLog ) 
	{
		isShowLog = isLog;
	}

	@Override
	public void SetDebugMode( boolean isDebug ) 
	{
		isDebugMode = isDebug;		
	}

	@Override
	public void SetEnable( boolean isEnable ) 
	{
		LogD("["+moduleName+"] isEnable : " + isEnable );

		this.isEnable = isEnable;
	}
	
	public void SetProperty( String token )
	{
		appToken = token;
	}
	
	public void SetKeyMatchTable( JSONObject table ) 
	{
		eventTable = table;
	}

	@Override
	public void SendEvent( String name ) 
	{
		if( !isEnable ){
			return;
		}
		
		// A disabled module has already dropped the event. The table must be set first; a name
		// without an entry throws JSONException, which is caught and logged so nothing is tracked.
		try {
			String eventName = eventTable.getString( name );

			LogD("["+moduleName+"] SendEvent");
			LogD("["+moduleName+"] input name : " + name);
			LogD("["+moduleName+"] event name : " + eventName);
			
			Adjust.trackEvent( new AdjustEvent( eventName ) );
		}
		catch(JSONException e){
			e.printStackTrace();
			LogE("["+moduleName+"] SendEvent no match event name.");
		}
	}

	@Override
	public void SendRevenueEvent( C2SRevenueInfo info ) 
	{
		if( !isEnable ){
			return;
		}
		
		if( info == null ) 
		{
			return;
		}
		
		try {
			LogD("["+moduleName+"] SendRevenueEvent");
			LogD("["+moduleName+"] description : " + info.description );
			LogD("["+moduleName+"] price : " + info.getPriceDouble() );
			LogD("["+moduleName+"] currency : " + info.currency );
			
			// Always looks up the table entry under the key "Purchase", so that entry must exist
			// for this overload to track anything.
			String eventName = eventTable.getString( C2STrackingEventType.PURCHASE );
			
			AdjustEvent event = new AdjustEvent( eventName );
			// The price comes from getPriceDouble, so price, amountMicros or formattedString is
			// used in that order.
			event.setRevenue( info.getPriceDouble(), info.currency );
			Adjust.trackEvent( event );			
		}
		catch(JSONException e) {
			e.printStackTrace();
			LogD("["+moduleName+"] SendRevenueEvent(info) no match event name.");
		}		
	}

	@Override
	public void SendRevenueEvent( String name, C2SRevenueInfo info ) 
	{
		if( !isEnable ){
			return;
		}
		
		if( info == null ) 
		{
			return;
		}
		
		try {
			LogD("["+moduleName+"] SendRevenueEvent name : " + name );
			LogD("["+moduleName+"] description : " + info.description );
			LogD("["+moduleName+"] price : " + info.getPriceDouble() );
			LogD("["+moduleName+"] currency : " + info.currency );
			
			// Here the caller's name chooses the table entry, so any mapped event can carry
			// revenue, not just purchases.
			String eventName = eventTable.getString( name );
			LogD("["+moduleName+"] event name : " + name );
			LogD("["+moduleName+"] event token : " + eventName );
			
			AdjustEvent event = new AdjustEvent( eventName );
			event.setRevenue( info.getPriceDouble(), info.currency );
			Adjust.trackEvent( event );			
		}
		catch(JSONException e) {
			e.printStackTrace();
			LogD("["+moduleName+"] SendRevenueEvent no match event name : [" + name + "]");
		}		
	}

	@Override
	public void onResume() 
	{
		LogD("["+moduleName+"] onResume");
		
		// Forwarded whether or not the module is enabled, since isEnable is checked only by the
		// send methods.
		Adjust.onResume();
	}

	@Override
	public void onPause() 
	{
		LogD("["+moduleName+"] onPause");
		
		Adjust.onPause();
	}
}
