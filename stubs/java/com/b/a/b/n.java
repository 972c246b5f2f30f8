/* Stand-in for the result part of the ONE store plugin's converted response: a message, b code, c txid, d receipt, e count, f products. */
package com.b.a.b;

import java.util.List;

public class n {
	public String a;
	public String b;
	public String c;
	public String d;
	public int e;
	public List<m> f;
}
