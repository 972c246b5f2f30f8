package com.rentevo.zenoniaonline.android.google.global.normal;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;
import com.wellbia.xigncode.XigncodeClient;

import it.partytrack.sdk.a_2;

import java.util.Locale;

/* The outside services the native game reaches through Natives: sign-in state, tracking, country, anti-cheat. */
public class GameServices {
	private final Context context;
	private final GameServiceHelper helper;

	public GameServices(Context context, GameServiceHelper helper) {
		this.context = context;
		this.helper = helper;
	}

	public boolean isGoogleSignedIn() {
		return helper.isSignedIn();
	}

	public void sendAdjustEvent(String eventToken, double revenue, String currency) {
		AdjustEvent event = new AdjustEvent(eventToken);
		event.setRevenue(revenue, currency);
		Adjust.trackEvent(event);
	}

	public void sendMatEvent(String eventName, double revenue, String currency) {
		MobileAppTracker mat = MobileAppTracker.getInstance();
		if (mat != null) {
			mat.measureEvent(new MATEvent(eventName).withRevenue(revenue).withCurrencyCode(currency));
		}
	}

	public void sendPartyTrackPayment(String itemName, double price, String currency) {
		a_2.a(itemName, (float) price, currency, 1);
	}

	private TelephonyManager phone() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/* The SIM's country, else the locale's, upper case. */
	public String getCountryCode() {
		String country = phone().getSimCountryIso();
		if (country == null || country.length() == 0) {
			country = Locale.getDefault().getCountry();
		}
		return country.toUpperCase(Locale.US);
	}

	/* The mobile country code of the network, or null without one. */
	public String getMcc() {
		String operator = phone().getNetworkOperator();
		return (operator == null || operator.length() < 3) ? null : operator.substring(0, 3);
	}

	public void setXigncodeUserInfo(String userInfo) {
		XigncodeClient.getInstance().setUserInfo(userInfo);
	}

	public String getXigncodeCookie(String seed) {
		return XigncodeClient.getInstance().getCookie(seed);
	}
}
