/* Stand-in for the MobileAppTracker (MAT/Tune) SDK: one tracker that keeps its settings and the events it measures. */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {
	private static MobileAppTracker instance;

	public final String advertiserId;
	public final String conversionKey;
	public boolean facebookEventLogging;
	public boolean debugMode;
	public boolean allowDuplicates;
	public String userId;
	public int sessions;
	/* Each measured event: a String event name or a MATEvent. */
	public final List<Object> events = new ArrayList<Object>();

	private MobileAppTracker(String advertiserId, String conversionKey) {
		this.advertiserId = advertiserId;
		this.conversionKey = conversionKey;
	}

	public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker(advertiserId, conversionKey);
		return instance;
	}

	public static synchronized MobileAppTracker getInstance() {
		return instance;
	}

	public void setFacebookEventLogging(boolean enable, Context context, boolean limitUsage) {
		facebookEventLogging = enable;
	}

	public void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public void setAllowDuplicates(boolean allow) {
		allowDuplicates = allow;
	}

	public void setUserId(String id) {
		userId = id;
	}

	public void setReferralSources(Activity activity) {
	}

	public void measureSession() {
		sessions++;
	}

	public void measureEvent(String eventName) {
		synchronized (events) {
			events.add(eventName);
		}
	}

	public void measureEvent(MATEvent event) {
		synchronized (events) {
			events.add(event);
		}
	}
}
