/*
 * Owns the single instance that reads a JSON config, builds a module for each service section
 * present (Partytrack, Adjust and the one keyed "MAT"), registers it under its section name and
 * initializes it. After Start, callers send plain and revenue events through fan-out methods that
 * hand the same call to every registered module, each of which maps the name through its own
 * table. Revenue can also be looked up by product id from an item list set beforehand, and the
 * host activity's onResume and onPause are relayed to every module.
 */
package com.daldavel.module.tracking;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class C2STrackingManager 
{
	public static final String ModuleName_Adjust 		= "Adjust";
	public static final String ModuleName_Tune 			= "MAT";
	public static final String ModuleName_PartyTrack	= "Partytrack";
	
	/**
	 * Static, so vid and refId are shared process-wide and stay readable through GetVid and
	 * GetRefId without an instance.
	 */
	private static String vid = null;
	
	private JSONObject jsonArg;
	private JSONObject jsonArgPartyTrack  	= null;
	private JSONObject jsonArgAdjust 		= null;
	private JSONObject jsonArgTune 			= null;
	
	/**
	 * Keys are the section names above; only modules whose config section parsed fully are put
	 * here, and only these receive calls.
	 */
	private Map moduleMap = new HashMap();
    
	private C2STrackingPartyTrack 	modulePartyTrack;
	private C2STrackingAdjust 		moduleAdjust;
	private C2STrackingTune			moduleTune;
	
	private static C2STrackingManager _instance = null;
	
    private String TAG = "C2STrackingManager";
    private boolean isShowLog = false;
    
    private ArrayList items;
    Activity activity;
    
    /**
     * Returns null until Start has run.
     */
    public static C2STrackingManager getInstance()
    {
        return _instance;
    }
    
    /**
     * Only the first call builds and initializes the instance; later calls return it unchanged and
     * ignore their activity and params.
     */
    public static C2STrackingManager Start( Activity activity, JSONObject params )
    {
        if( _instance == null )
        {
        	_instance = new C2STrackingManager();
        	_instance.activity = activity;
        	_instance.jsonArg = params;
        	_instance.Initialize();
        }

        return _instance;
    }

    private void Initialize() 
    {
    	Log.i(TAG, "C2STrackingManager Intialize. " + C2STrackingConstants.getVersion());
    	
		// A null config leaves the map empty, so every later send does nothing.
		if( jsonArg == null ) 
		{
			return;
		}		
		
		boolean debugMode = false;
		
		// debugMode is optional; if missing, getBoolean throws, the flag stays false and logging
		// stays off. Since LogD checks isShowLog, setting it first lets the next log line print.
		try {
			debugMode = jsonArg.getBoolean( "debugMode" );
			if( debugMode ) {
				isShowLog = true;
			}
			
			LogD("C2STrackingModule debug mode : " + debugMode );
		}
		catch( JSONException e ) {
			e.printStackTrace();
		}
		
		// Each section is parsed in its own try, so a missing or malformed section skips only that
		// module; put runs last, after every required field has been read.
		try {
			jsonArgPartyTrack = jsonArg.getJSONObject( ModuleName_PartyTrack );
			
			LogD("argPartyTrack");
			
			modulePartyTrack = new C2STrackingPartyTrack( activity );
			int partyTrackId = jsonArgPartyTrack.getInt( "appID" );
			String partyTrackKey = jsonArgPartyTrack.getString( "appKey" );

			modulePartyTrack.SetProperty( partyTrackId, partyTrackKey );
			
			JSONObject eventTable = jsonArgPartyTrack.getJSONObject( "Matching" );
			modulePartyTrack.SetKeyMatchTable( eventTable );
			LogD("argPartyTrack Table : " + eventTable.toString() );
			
			moduleMap.put( ModuleName_PartyTrack, modulePartyTrack );
		}
		catch( JSONException e ) {
			e.printStackTrace();
		}
		
		// modulePartyTrack is created before its fields are read, so it can be non-null here even
		// when it was not registered. optimizeFacebookAd is optional and must be set before the
		// loop below calls Initialize, which reads it.
		if( modulePartyTrack != null ) 
		{
			try {
				boolean optimizePartyTrackFacebookAd = jsonArgPartyTrack.getBoolean( "optimizeFacebookAd" );
				modulePartyTrack.SetOptimizeFacebookAd( optimizePartyTrackFacebookAd );
			}
			catch( JSONException e ) {
				e.printStackTrace();
			}
		}
    	
		try{
    		jsonArgAdjust  = jsonArg.getJSONObject( ModuleName_Adjust );
    		
    		LogD("argAdjust");
    		
    		moduleAdjust = new C2STrackingAdjust( activity );    		
    		String adjustToken = jsonArgAdjust.getString( "appToken" );
    		moduleAdjust.SetProperty( adjustToken );

    		JSONObject eventTable = jsonArgAdjust.getJSONObject( "Matching" );
    		moduleAdjust.SetKeyMatchTable( eventTable );
			LogD("argAdjust Table : " + eventTable.toString() );
    		
    		moduleMap.put( ModuleName_Adjust, moduleAdjust );
    	}
    	catch(JSONException e){
    		e.printStackTrace();
    	}

		try{
    		jsonArgTune = jsonArg.getJSONObject( ModuleName_Tune );
    		
    		LogD("argTune");
    		
    		moduleTune = new C2STrackingTune( activity );
    		String tuneAdId = jsonArgTune.getString( "advertiserID" );
    		String tuneConverKey = jsonArgTune.getString( "conversionKey" );
    		moduleTune.SetProperty( tuneAdId, tuneConverKey );
    		
    		JSONObject eventTable = jsonArgTune.getJSONObject( "Matching" );
    		moduleTune.SetKeyMatchTable( eventTable );
			LogD("argTune Table : " + eventTable.toString() );
    		
    		moduleMap.put( ModuleName_Tune, moduleTune );
    	}
    	catch(JSONException e){
    		e.printStackTrace();
    	}

		// Facebook event logging is optional and is set before Initialize runs in the loop below.
		if( jsonArgTune != null ) 
		{
			try{
				jsonArgTune = jsonArg.getJSONObject( ModuleName_Tune );
				boolean enableFBEvent = jsonArgTune.getBoolean( "isFacebookEventLogging" );
				
				if( moduleTune != null ) {
					moduleTune.setFacebookEventLogging( enableFBEvent );
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
    	
		if( debugMode ) {
			showDebugToast(); 
		}
		
		// Every registered module gets the manager's log flag and the debug flag, is initialized,
		// then resumed at once. HashMap gives no fixed order, so modules start in no particular
		// sequence.
		if( moduleMap != null ) 
		{
			Iterator itr = moduleMap.values().iterator();
			
			while( itr.hasNext() ) 
			{
				C2STracking module = (C2STracking) itr.next();
				module.SetShowLog( isShowLog );
				module.SetDebugMode( debugMode );
				module.Initialize();
				module.onResume();
			}
		}
    }
    
    // send event
	public void SendEvent( String name ) 
	{
		// Disabled modules return early inside their own SendEvent, so disabling needs no check
		// here.
		Iterator itr = moduleMap.values().iterator();
		while( itr.hasNext() ) 
		{
			((C2STracking)itr.next()).SendEvent( name );
		}
	}
	
	// send revenue event from pid
	public void SendRevenueEventFromPid( String pid )
	{
		// Requires SetItemList first; without it, or with no matching pid, nothing is sent. A
		// match goes out through the one-argument revenue overload, so each module uses its own
		// purchase mapping.
		if( pid == null ) {
			LogD("SendRevenueEventFromPid param [pid] is null. Check your pid.");
			return;
		}

		C2SRevenueInfo info = getItemInfoFromPid( pid );
		if ( info == null ) 
		{
			LogD("SendRevenueEventFromPid revenue info is null. Check revenue info.");
			return;
		}else {
			Iterator itr = moduleMap.values().iterator();
			while( itr.hasNext() ) 
			{
				((C2STracking)itr.next()).SendRevenueEvent( info );
			}
		}
	}
	
	// send revenue event
	public void SendRevenueEvent( C2SRevenueInfo info )
	{
		if( info == null ) 
		{
			LogD("SendRevenuEvent param [info] is null. Check your Revenue info.");		
			return;
		}else {
			Iterator itr = moduleMap.values().iterator();
			while( itr.hasNext() ) 
			{
				((C2STracking)itr.next()).SendRevenueEvent( info );
			}			
		}
	}
	
	// send revenue event
	public void SendRevenueEvent( String name, C2SRevenueInfo info )
	{
		if( info == null ) 
		{
			LogD("SendRevenuEvent param [info] is null. Check your Revenue info.");		
			return;
		}else {
			Iterator itr = moduleMap.values().iterator();
			while( itr.hasNext() ) 
			{
				((C2STracking)itr.next()).SendRevenueEvent( name, info );
			}			
		}
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it affect lookups. The list must be
	 * non-null and hold only C2SRevenueInfo, or iteration throws.
	 */
	public void SetItemList( ArrayList items ) 
	{
		this.items = items;
		
		Iterator<C2SRevenueInfo> itr = items.iterator();
		while( itr.hasNext() ) 
		{
			C2SRevenueInfo info = itr.next();
			LogD("============================");				
			LogD("pid " + info.pid );
			LogD("currency " + info.currency );		
			LogD("amountMicros " + info.amountMicros );
			LogD("description " + info.description );		
			LogD("title " + info.title );		
			LogD("formattedString " + info.formattedString );	
		}
	}
	
	/**
	 * Linear scan returning the first item whose pid equals the argument, so with duplicates the
	 * earliest wins; every item needs a non-null pid, since equals is called on it.
	 */
	public C2SRevenueInfo getItemInfoFromPid( String pid )
	{
		LogD("getItemInfoFromPid call.");
		
		if( items != null ) 
		{
			LogD("getItemInfoFromPid pid : " + pid);
			
			Iterator<C2SRevenueInfo> itr = items.iterator();
			while( itr.hasNext() ) 
			{
				C2SRevenueInfo info = itr.next();
				
				if( info.pid.equals( pid ) ) {
					LogD("getItemInfoFromPid items has pid.");
					return info;
				}
			}
		}
		
		LogD("getItemInfoFromPid is null.");
		return null;
	}

	/**
	 * module must be one of the section names, such as "MAT" for that service; an unknown or
	 * unregistered name is only logged.
	 */
	public void SetEnable( String module, boolean isEnable )
	{
		if( moduleMap != null ) 
		{
			LogD("C2STrackingManager SetEnable moduleName : " + module );
			
			if( moduleMap.containsKey( module ) ) 
			{
				C2STracking c2sModule = (C2STracking)moduleMap.get( module );				
				c2sModule.SetEnable( isEnable );
			}else {
				LogD("Cannot found moduleName.");
			}
		}else {
			LogD("Cannot found module..");
		}
	}
	
	public void SetKeyMatchTable( JSONObject table )
	{
		
	}
	
	public static void SetVid( String id )
	{
		vid = id;
	}

	public static String GetVid()
	{
		return vid;
	}
	
	private static String refId;
	public static void SetRefId( String id )
	{
		refId = id;
	}
	
	public static String GetRefId()
	{
		return refId;
	}
	
	/**
	 * Posting to the main looper shows the toast on the UI thread even if Start was called from
	 * another thread.
	 */
	public void showDebugToast() 
	{
		Handler uiHandler = new Handler(activity.getMainLooper());
		uiHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				String text = "Daldavel Tracking Module Debug Mode";
				int duration = Toast.LENGTH_LONG;
			        
				Toast toast = Toast.makeText(activity, text, duration);
				toast.show();
			}
		});
	}
	
    private void LogD(String msg)
	{
		if( isShowLog ) {
			Log.d(TAG, msg);
		}
	}
	
	private void LogI(String msg)
	{
		if( isShowLog ) {
			Log.i(TAG, msg);
		}
	}
	
	private void LogE(String msg)
	{
		if( isShowLog ) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * Clears only vid; refId keeps its value.
	 */
	public void reset()
	{
		vid = null;
	}

    /**
     * The host activity should call this and onPause from its own lifecycle methods so each module
     * receives them.
     */
    public void onResume() 
    {
		if( moduleMap != null ) 
		{
			LogI("onResume");
			
			Iterator itr = moduleMap.values().iterator();
			while( itr.hasNext() ) 
			{
				((C2STracking)itr.next()).onResume();
			}			
		}
    }

    public void onPause() 
    {
		if( moduleMap != null ) 
		{
			LogI("onPause");
			
			Iterator itr = moduleMap.values().iterator();
			while( itr.hasNext() ) 
			{
				((C2STracking)itr.next()).onPause();
			}			
		}
   }
}
