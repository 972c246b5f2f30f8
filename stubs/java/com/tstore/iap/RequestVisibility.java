/* Stand-in for the ONE store (T store) IAP plugin's request visibility. */
package com.tstore.iap;

public enum RequestVisibility {
	FOREGROUND_IF_NEEDED
}
