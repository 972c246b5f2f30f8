/*
 * Names the gateway API endpoints; each constant carries a path value, here "user".
 */
package com.daldavel.module.useracquisition;

public enum Constants$Network$Gateway$REQUEST_NETWORK_API {
	REQUEST_USER("user")
	;
	
	private String value;
	private Constants$Network$Gateway$REQUEST_NETWORK_API(String value){ setValue(value); }
	private void setValue(String value){ this.value = value; }
	public String getValue(){ return this.value; }
}
