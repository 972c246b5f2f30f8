/*
 * Stand-in for the PartyTrack SDK's entry class (shipped obfuscated as it.partytrack.sdk.a_2):
 * a(boolean) debug mode, a() optimise for Facebook ads, a(Context,int,String) start, a(String) event,
 * a(String,float,String,int) payment. It keeps what it is given.
 */
package it.partytrack.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	public static boolean debugMode;
	public static boolean optimizeFacebookAd;
	public static int appId;
	public static String appKey;
	/* Events as given: "event:<name>" and "payment:<item>:<price>:<currency>:<count>". */
	public static final List<String> events = new ArrayList<String>();

	public static void a(boolean debug) {
		debugMode = debug;
	}

	public static void a() {
		optimizeFacebookAd = true;
	}

	public static void a(Context context, int id, String key) {
		appId = id;
		appKey = key;
	}

	public static void a(String eventName) {
		synchronized (events) {
			events.add("event:" + eventName);
		}
	}

	public static void a(String itemName, float price, String currency, int count) {
		synchronized (events) {
			events.add("payment:" + itemName + ":" + price + ":" + currency + ":" + count);
		}
	}
}
