/*
 * Stand-in for a product of the ONE store plugin's converted response (com.b.a.b.m): a appid, b id,
 * c name, d type, e kind, f validity, g price, h start date, i end date, j purchasability, k status.
 */
package com.b.a.b;

public class m {
	public String a;
	public String b;
	public String c;
	public String d;
	public String e;
	public Integer f;
	public Double g;
	public String h;
	public String i;
	public Boolean j;
	public o k;
}
