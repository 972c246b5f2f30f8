/*
 * Base for each tracking module, holding the state they share: the log, debug and enable flags,
 * the app context taken from the activity, and the event table that maps logical event names to
 * service-specific names. Logging goes through helpers that print only when isShowLog is set.
 */
package com.daldavel.module.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public abstract class C2STracking implements C2STrackingInterface
{
	public String moduleName = null;
	protected boolean isShowLog = false;
	protected boolean isDebugMode = false;
	protected boolean isEnable = true;
	
	protected String TAG = "C2STracking";
	
	protected Context context;
	protected Activity activity;
	
	protected JSONObject eventTable = null;
	
	public C2STracking( Activity activity )
	{
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}
	
	public C2STracking( Activity activity, JSONObject params )
	{
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}
	
	protected void LogD(String msg)
	{
		if( isShowLog ) {
			Log.d(TAG, msg);
		}
	}
	
	protected void LogI(String msg)
	{
		if( isShowLog ) {
			Log.i(TAG, msg);
		}
	}
	
	protected void LogE(String msg)
	{
		if( isShowLog ) {
			Log.e(TAG, msg);
		}
	}
}
