/*
 * Stand-in for the T store billing plugin (com.billing.plugin): whether a request may show the store's UI.
 */
package com.billing.plugin;

public enum RequestVisibility {
	FOREGROUND_IF_NEEDED
}
