/* Stand-in for the ONE store IAP plugin's response (PluginResponse, com.b.a.e): a() = content length, b() = content. */
package com.b.a;

public class e {
	private final String content;

	e(String content) {
		this.content = content;
	}

	public long a() {
		return content.length();
	}

	public String b() {
		return content;
	}
}
