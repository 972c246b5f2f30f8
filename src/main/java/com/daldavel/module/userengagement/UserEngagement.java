/*
 * Turns engagement scheme strings into queued events for a listener, and runs coupon redemption in
 * the background. Each processed scheme becomes a UserEngagementEvent added to the shared uees
 * queue. A stored or per-call UserEngagementEventCB drains the queue at once. Without one, events
 * wait for setCallback or getReceivedEvents. Coupon consumption posts on a new thread and answers
 * through couponCallback on the UI thread of the static Activity, so getInstance must be called
 * with an Activity first.
 */
package com.daldavel.module.userengagement;

import android.app.Activity;

import com.daldavel.module.manager.NetworkTimeoutProperties;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEngagement {

	private static UserEngagement instance = new UserEngagement();
	private static Activity activity = null;
	private UserEngagementEventCB eventCallback = null;
	/* package */UserEngagementCouponCB couponCallback = null;
	private ArrayList uees = new ArrayList();

	private UserEngagement() {
	}

	/**
	 * Overwrites the shared static Activity on every call; event parsing and the UI-thread coupon
	 * callbacks use whichever Activity was stored last.
	 */
	public static UserEngagement getInstance(Activity activity) {
		UserEngagement.activity = activity;
		NetworkTimeoutProperties.setContext(UserEngagement.activity);
		return instance;
	}

	public static Activity getActivity() {
		return activity;
	}

	public boolean processEngagementScheme(String engagementScheme) {
		return processEngagementScheme(engagementScheme, null, null);
	}

	public void processEngagementScheme(String engagementScheme,
			UserEngagementEventCB callback) {
		processEngagementScheme(engagementScheme, callback, null);
	}

	/**
	 * Queues the event before delivering it, so with no callback it stays queued; returns true
	 * only when parsing and validation left the result at OK.
	 */
	private boolean processEngagementScheme(String engagementScheme,
			UserEngagementEventCB outerCallback, Object callback) {
		try {

			UserEngagementEvent uee = new UserEngagementEvent(activity,
					engagementScheme);
			uees.add(uee);

			sendCallback(outerCallback);

			UserEngagementProcessResult uepr = UserEngagementProcessResult.UserEngagementProcessResultOK;

			uepr = uee.getUEPR();
			return uepr == UserEngagementProcessResult.UserEngagementProcessResultOK;

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// errors are ignored
		}
		return false;
	}


	public String getReceivedEvents() {
		return makeEvents();
	}

	public void setCallback(UserEngagementEventCB cb) {
		this.eventCallback = cb;
		sendCallback();
	}

	/**
	 * Returns true as soon as the thread starts; the real outcome arrives later through cb, which
	 * replaces any callback from an earlier call.
	 */
	public boolean consumeCoupon(final UserEngagementCoupon coupon,
			UserEngagementCouponCB cb) {
		this.couponCallback = cb;
		Thread thread = new Thread() {
			@Override
			public void run() {
				Object result = coupon.consume();
				sendCallbackForCoupon(result);
			}
		};
		thread.start();
		return true;
	}

	/* package */final void sendCallbackForCoupon(Object msg) {

		// Expects a JSON response with string fields code and msg. A code of 304 maps to Used and
		// an unknown code maps to Error. A null or unparseable response lands in the catch and
		// reports NetworkError.
		try {
			JSONObject obj = new JSONObject((String) msg);
			final String code = obj.getString("code");
			final String result = obj.getString("msg");
			if (couponCallback != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						couponCallback.onConsumeCouponCompleted(
								UserEngagementCouponResult.valueOf(Integer
										.valueOf(code)), result);
					}
				});
			}
		} catch (Exception e) {
			if (couponCallback != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						couponCallback
								.onConsumeCouponCompleted(
										UserEngagementCouponResult
												.valueOf(UserEngagementCouponResult.UserEngagementCouponResultNetworkError
														.toInteger()),
										"Coupon result error.");
					}
				});
			}
			e.printStackTrace();
		}
	}

	private void sendCallback() {
		sendCallback(null);
	}

	/**
	 * A per-call callback takes precedence over the stored one; each event is removed after
	 * delivery, whether it succeeded or failed, so this loop hands each event out once.
	 */
	private void sendCallback(UserEngagementEventCB outerCallback) {
		UserEngagementEventCB callback = eventCallback;

		if (outerCallback != null)
			callback = outerCallback;

		if (callback == null)
			return;

		while (!uees.isEmpty()) {
			UserEngagementEvent uee = (UserEngagementEvent) uees.get(0);
			String event = makeEvent(uee);
			if (event != null) {
				callback.onReceiveEvent(event);
			} else {
				callback.onFailedWithScheme(uee.getUEPR());
			}
			uees.remove(0);
		}
	}

	/**
	 * Wraps one OK event as {"events":[{"index":0,"event":...}]} and returns null for any other
	 * result, which the caller reports through onFailedWithScheme.
	 */
	private String makeEvent(UserEngagementEvent uee) {
		String result = null;

		JSONArray jsonArray = new JSONArray();
		try {
			// Only successfully processed events are reported
			if (uee.getUEPR() != UserEngagementProcessResult.UserEngagementProcessResultOK) {
				return result;
			}

			JSONObject jsonItem = new JSONObject();
			jsonItem.put("index", 0);
			jsonItem.put("event", uee.getJSON());
			jsonArray.put(0, jsonItem);
		} catch (JSONException e) {
			e.printStackTrace();
			eventCallback
					.onFailedWithScheme(UserEngagementProcessResult.UserEngagementProcessResultInvalidJsonFormat);
			return result;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("events", jsonArray);
			result = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			eventCallback
					.onFailedWithScheme(UserEngagementProcessResult.UserEngagementProcessResultInvalidJsonFormat);
		}

		return result;
	}

	/**
	 * Keeps only OK events and counts indexes among those kept, so a queue of OK, InvalidHost, OK
	 * yields indexes 0 and 1; the whole queue, failures included, is then cleared.
	 */
	private String makeEvents() {
		JSONArray jsonArray = new JSONArray();
		int count = 0;
		Iterator iter = uees.iterator();
		while (iter.hasNext()) {
			try {
				UserEngagementEvent uee = (UserEngagementEvent) iter.next();

				// Only successfully processed events are reported
				if (uee.getUEPR() != UserEngagementProcessResult.UserEngagementProcessResultOK) {
					continue;
				}

				JSONObject jsonItem = new JSONObject();
				jsonItem.put("index", count);
				jsonItem.put("event", uee.getJSON());
				jsonArray.put(count, jsonItem);
				count++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String result = null;
		JSONObject json = new JSONObject();
		try {
			uees.clear();
			json.put("events", jsonArray);
			result = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
