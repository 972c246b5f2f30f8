package com.daldavel.module.tracking;

/**
 * These are the keys looked up in each module's "Matching" table. PURCHASE is also used for
 * revenue events sent without a name.
 */
public class C2STrackingEventType 
{	
	public static final String LOGIN 			= "Login";			// login event
	public static final String INSTALL 			= "Install";		// install event
	public static final String UPDATE 			= "Update";			// update event
	public static final String TUTORIAL_COMPLETE= "TutorialComplete"; // tutorial complete event
	public static final String PURCHASE 		= "Purchase";		// purchase event
	
}
