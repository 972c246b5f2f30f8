/* Stand-in for the Adjust SDK's Adjust (tracking): keeps the config and the events it is given, in order. */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
	public static AdjustConfig config;
	public static final List<AdjustEvent> events = new ArrayList<AdjustEvent>();
	public static boolean resumed;

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
	}

	public static void trackEvent(AdjustEvent event) {
		synchronized (events) {
			events.add(event);
		}
	}

	public static void onResume() {
		resumed = true;
	}

	public static void onPause() {
		resumed = false;
	}
}
