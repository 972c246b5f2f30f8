/* Stand-in for the ONE store IAP plugin's converted response (ConvertedResponse, com.b.a.b.l): a api_version, b identifier, c method, d result. */
package com.b.a.b;

public class l {
	public String a;
	public String b;
	public String c;
	public n d;
}
