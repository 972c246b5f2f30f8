/*
 * Fixed values for the Mercury module: a log tag, version parts combined into one version string,
 * and the Android permissions the module lists as required.
 */
package com.daldavel.module.mercury;

import com.daldavel.module.util.VersionEx;

/**
 * Constant Value
 */
public interface Constants {

	/**
	 * TAG
	 */
	public static final String TAG = "Mercury";

	/**
	 * VERSION, REVISION v2.10.10
	 */
	public static final int VERSION_MAJOR = 2;
	public static final int VERSION_MINOR = 10;
	public static final int VERSION_BUILD = 10;
	public static final String VERSION_STATUS = null;
	public static final int REVISION = 0;
	/**
	 * Built once, when the interface is initialized, from the parts above; the status part passed
	 * in is null.
	 */
	public static final String Version = new VersionEx(VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD, VERSION_STATUS, REVISION).toString();

	/**
	 * Permission
	 */
	public static final String[] PERMISSION = {
		"android.permission.INTERNET",
	};
}
