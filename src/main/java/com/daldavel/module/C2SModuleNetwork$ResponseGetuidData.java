/*
 * Result of a get-uid call. errno stays -1 and the rest stay null until parseReceiveData fills
 * them.
 */
package com.daldavel.module;

import org.json.JSONArray;

public class C2SModuleNetwork$ResponseGetuidData {
	public int errno = -1;
	public String error = null;
	public JSONArray uid_list = null;
	
	public String toString() {
		return "errno="+errno+", error="+error+", uid_list="+uid_list;
	}
}
