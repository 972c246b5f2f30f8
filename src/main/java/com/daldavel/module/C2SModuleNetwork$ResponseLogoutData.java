/*
 * Holds a logout response's error number and message, printed by toString.
 */
package com.daldavel.module;

public class C2SModuleNetwork$ResponseLogoutData {

	public int errno = -1;
	public String error = null;
	
	public String toString()
	{
		return "errno=" + this.errno + ", error=" + this.error;
	}
	
}
