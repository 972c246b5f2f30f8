/*
 * Stand-in for Google Analytics for Android (GoogleAnalyticsTracker), a tracking service that
 * cannot be had here. Plain: it keeps the page views and events it is given, in order.
 */
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	public final List<String> tracked = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void trackPageView(String page) {
		tracked.add("page:" + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		tracked.add("event:" + category + "/" + action + "/" + label + "/" + value);
	}
}
