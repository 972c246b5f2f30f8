/*
 * Result of a get-vid call. errno stays -1 and the rest stay null until parseReceiveData fills
 * them.
 */
package com.daldavel.module;

import org.json.JSONArray;

public class C2SModuleNetwork$ResponseGetvidData {
	public int errno = -1;
	public String error = null;
	public JSONArray vid_list = null;
	
	public String toString() {
		return "errno="+errno+", error="+error+", vid_list="+vid_list;
	}
}
