/*
 * Collects the module's log tag, version parts and required permissions. Version is built once
 * through VersionEx from major 0, minor 3, build 1, a null status and revision 0.
 */
package com.daldavel.module.useracquisition;

import com.daldavel.module.util.VersionEx;

public interface Constants {
	public static final String TAG = "UserAcquisition";
	
	public static final int VERSION_MAJOR = 0;
	public static final int VERSION_MINOR = 3;
	public static final int VERSION_BUILD = 1;
	public static final String STATUS = null;
	public static final int REVISION = 0;
	
	public static final String Version = new VersionEx(VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD, STATUS,REVISION).toString();
	
	public static final String[] PERMISSION = new String[]{
		"android.permission.INTERNET",
	};
	
}
