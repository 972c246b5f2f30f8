/*
 * Builds the module's version label from three static numbers, giving "TrackingModule Ver 1.1.3".
 */
package com.daldavel.module.tracking;

public class C2STrackingConstants 
{
	private static int VERSION_MAJOR	= 1;
	private static int VERSION_MINOR	= 1;
	private static int VERSION_BUILD 	= 3;

	public static String getVersion()
	{
		return "TrackingModule " + "Ver " + VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_BUILD ;
	}
}
