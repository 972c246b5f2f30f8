/* Stand-in for the ONE store IAP plugin's callback (PluginCallback, com.b.a.d in the obfuscated jar). */
package com.b.a;

public interface d {
	void onResponse(e response);

	void onError(String identifier, String code, String message);
}
