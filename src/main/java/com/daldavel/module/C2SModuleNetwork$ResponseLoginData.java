/*
 * Result of a login call as filled by parseReceiveData. It carries a url beside the guest-login
 * fields, and the block values are set only when errno is 2000, so otherwise block_action remains
 * -1.
 */
package com.daldavel.module;

public class C2SModuleNetwork$ResponseLoginData {
	public int errno = -1;
	public String error = null;
	public String vid = null;
	public String sessionkey = null;
	public String url = null;
	public String block_title = null;
	public String block_message = null;
	public String block_button = null;
	public int block_action = -1;
	
	public String toString() {
		return "errno="+errno+", error="+error+"vid="+vid+", sessionkey="+sessionkey+", url="+url+", block_title="+block_title+", block_message="+block_message+", block_button="+block_button+", block_action="+block_action;
	}
}
