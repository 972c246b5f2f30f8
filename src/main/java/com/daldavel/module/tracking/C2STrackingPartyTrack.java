/*
 * Adapts the Partytrack SDK to the common tracking interface. The manager sets the id, key, event
 * table, Facebook flag and debug flag, then calls Initialize, which starts the SDK only with a
 * non-zero id and non-empty key. Plain events map names through the table; revenue goes straight
 * to the SDK with the item's float price and count, and lifecycle calls only log.
 */
package com.daldavel.module.tracking;

import android.app.Activity;

import it.partytrack.sdk.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class C2STrackingPartyTrack extends C2STracking
{
	private int appId = 0;
	private String appKey = null;
	private boolean optimizeFacebookAd = false;
	
	public C2STrackingPartyTrack( Activity activity ) 
	{
		super(activity);

		moduleName = "Partytrack";
	}
	
	public C2STrackingPartyTrack( Activity activity, JSONObject params )
	{
		super(activity, params);

		moduleName = "Partytrack";
	}

	@Override
	public void Initialize() 
	{
		LogD("["+moduleName + "] Initiaize.");
		LogD("["+moduleName + "] debugMode : " + isDebugMode);
		LogD("["+moduleName + "] appId : " + appId);
		LogD("["+moduleName + "] appKey : " + appKey);
		
		// The debug flag goes in first, and the optional Facebook call comes only when
		// SetOptimizeFacebookAd(true) ran earlier; the call with context, id and key is last.
		if( appId != 0 && appKey != null && !appKey.isEmpty() && !appKey.equals( "" ) ) 
		{			
			a_2.a( isDebugMode );
			
			if( optimizeFacebookAd ) {
				a_2.a();	
			}

			a_2.a( context, appId, appKey );
		}else {
			LogE("["+moduleName + "] : Cannot initialize. (reason:invaild key.)");
		}
	}

	@Override
	public void SetShowLog( boolean isLog ) 
	{
		this.isShowLog = isLog;
	}

	@Override
	public void SetDebugMode( boolean isDebug ) 
	{
		this.isDebugMode = isDebug;
	}

	@Override
	public void SetEnable( boolean isEnable ) 
	{
		LogD("["+moduleName + "] isEnable : " + isEnable );
		this.isEnable = isEnable;
	}
	
	public void SetProperty( int id, String key )
	{
		appId = id;
		appKey = key;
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
		
		// A name with no table entry throws JSONException, which is caught and logged so nothing
		// is sent.
		try {
			String eventName = eventTable.getString( name );

			LogD("["+moduleName + "] SendEvent");
			LogD("["+moduleName + "] input name : " + name);
			LogD("["+moduleName + "] event name : " + eventName);
			
			a_2.a( eventName );
		}
		catch(JSONException e){
			e.printStackTrace();
			LogE("["+moduleName + "] SendEvent no match event name.");
		}
	}

	@Override
	public void SendRevenueEvent( C2SRevenueInfo info ) 
	{
		if( !isEnable ){
			return;
		}
		
		// No event table is consulted here; the description, float price, currency and itemCount
		// are passed as they are.
		if( info != null ) 
		{
			LogD("["+moduleName + "] SendRevenueEvent");
			LogD("["+moduleName + "] price : " + info.getPriceFloat() );
			LogD("["+moduleName + "] currency : " + info.currency );
			LogD("["+moduleName + "] itemCount : " + info.itemCount );

			a_2.a( info.description, info.getPriceFloat(), info.currency, info.itemCount );
		}
	}

	@Override
	public void SendRevenueEvent( String name, C2SRevenueInfo info ) 
	{
		if( !isEnable ){
			return;
		}
		
		if( info != null ) 
		{
			LogD("["+moduleName + "] SendRevenueEvent name : " + name );

			// Only the name "Purchase" sends revenue; any other is logged and dropped, and a null
			// name would throw on equals.
			if( name.equals( C2STrackingEventType.PURCHASE ) ) 
			{
				SendRevenueEvent( info );
			}else {
				LogD("["+moduleName + "] SendRevenueEvent no match event name : [" + name + "]");
			}
		}
	}

	@Override
	public void onResume() 
	{
		LogD("["+moduleName + "] onResume");
	}

	@Override
	public void onPause() 
	{
		LogD("["+moduleName + "] onPause");
	}

	public void SetOptimizeFacebookAd( boolean isOptimize )
	{
		optimizeFacebookAd = isOptimize;
	}
}
