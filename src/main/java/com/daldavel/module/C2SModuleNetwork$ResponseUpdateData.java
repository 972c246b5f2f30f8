/*
 * Holds an update response: error number and message, vid, session key and four block fields,
 * which toString prints as comma-separated name=value pairs.
 */
package com.daldavel.module;

public class C2SModuleNetwork$ResponseUpdateData {

	public int errno = -1;
	public String error = null;
	public String vid = null;
	public String sessionkey = null;
	
	/**
	 * Every block field starts unset (null strings, -1 action), so a caller cannot tell an absent
	 * block from an unassigned one.
	 */
	public String block_title = null;
	public String block_message = null;
	public String block_button = null;
	public int block_action = -1;
	
	public String toString()
	{
		String infoResult = "errno=" + this.errno + ", error=" + this.error + ", vid=" + this.vid + 
				            ", sessionkey=" + this.sessionkey +
				            ", block_title=" + this.block_title + 
				            ", block_message=" + this.block_message + 
				            ", block_button=" + this.block_button +  
				            ", block_action=" + this.block_action;
		return infoResult;
	}
	
	
}
