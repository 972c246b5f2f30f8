package com.daldavel.module.tracking;

import org.json.JSONObject;

/**
 * Setters are read by Initialize, so they must come before it. SetKeyMatchTable must come before
 * any Send call.
 */
public interface C2STrackingInterface 
{
	void Initialize();		// initialize function 
	void SetShowLog( boolean isLog );	// activate log function
	void SetDebugMode( boolean isDebug ); 	// activate debugMode
	void SetEnable( boolean isEnable ); 	// enable tracking module
	void SetKeyMatchTable( JSONObject table );

	void SendEvent( String name );	// send event
	void SendRevenueEvent( C2SRevenueInfo info );	// send revenue event
	void SendRevenueEvent( String name, C2SRevenueInfo info );	// send revenue event
	void onResume();	// bypass [Activity.onResume()] to module
	void onPause();		// bypass [Activity.onPause()] to module
}
