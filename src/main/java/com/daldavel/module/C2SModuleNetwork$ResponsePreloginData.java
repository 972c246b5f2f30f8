/*
 * Holds a prelogin response: error number and message plus the vid, platform and uid strings, all
 * joined into one line by toString.
 */
package com.daldavel.module;

public class C2SModuleNetwork$ResponsePreloginData {
	
	/**
	 * Stays -1 and the strings stay null until something assigns them.
	 */
	public int errno = -1;
	public String error = null;
	public String vid = null;
	public String platform = null;
	public String uid = null;
	
	public String toString()
	{
		String infoResult = "errno=" + this.errno + 
				            ", error=" + this.error +
				            ", vid=" + this.vid +
				            ", platform=" + this.platform +
				            ", uid=" + this.uid;
		return infoResult;
	}
}
