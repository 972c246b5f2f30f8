/*
 * Requests user-acquisition data for a player from the gateway and delivers the outcome on the
 * main thread. A singleton from getInstance keeps the application context. requestUAData builds a
 * JSON body from its arguments plus device and app details from ModuleData, and posts it through
 * UserAcquisitionNetwork. It then maps the network result and the response's result_code onto a
 * UAResult, adds a UAData on success, and passes both to the caller's listener.
 */
package com.daldavel.module.useracquisition;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.manager.ModuleData;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.NetworkTimeoutProperties;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAcquisition {
	static final Logger logger = LoggerGroup.createLogger("UserAcquisition");
	
	private static volatile UserAcquisition mUserAcquisition = null;
	protected Context context;

	/**
	 * Creates the instance on the first call; later calls return that instance and ignore the
	 * context passed in.
	 */
	public static UserAcquisition getInstance(Context context) {
		logger.v("[UserAcquisition] getInstance");
		
		if (mUserAcquisition == null) {
			synchronized (UserAcquisition.class) {
				mUserAcquisition = new UserAcquisition(context);
			}
		}

		return mUserAcquisition;
	}

	/**
	 * Keeps the application context rather than the passed one, so the singleton does not hold an
	 * activity; the timeout properties still receive the original context.
	 */
	private UserAcquisition(Context context) {
		logger.v("[UserAcquisition] create UserAcquisition: " + Constants.Version);

		this.context = context.getApplicationContext();
		
		NetworkTimeoutProperties.setContext(context);
	}

	public static String getVersion() {
		return Constants.Version;
	}

	public void setLogged(boolean isLog) {
		logger.v("[UserAcquisition setLogged : " + isLog);
		logger.setLogged(isLog);
	}

	/**
	 * Result codes reported through UAResult: zero means success and the rest are negative, which
	 * is what UAResult.isSuccess tests.
	 */
	public static final int USER_ACQUISITION_RESULT_OK = 0;
	public static final int USER_ACQUISITION_RESULT_FAIL = -1000;
	public static final int USER_ACQUISITION_INVALID_ARGUMENT = -1001;
	public static final int USER_ACQUISITION_INVALID_JSON_FORMAT = -1002;
	public static final int USER_ACQUISITION_NOT_SUPPORTED = -1005;
	public static final int USER_ACQUISITION_NETWORK_NOT_AVAILABLE = -1007;
	public static final int USER_ACQUISITION_BAD_RESPONSE = -1008;
	public static final int USER_ACQUISITION_RESPONSE_FAIL = -1009;
	
	public static final int USER_ACQUISITION_UNKNOWN_ERROR = -2000;
	
	/**
	 * Returns at once, with no callback, when listener is null. Each outcome handled here reaches
	 * the listener through a Handler on the main looper, so the callback runs on the UI thread
	 * whichever thread the network reply arrives on.
	 */
	public void requestUAData(final String vid, final String uid, final String did,
			final String world, final String language,
			final UserAcquisitionInterface$OnRequestUADataListener listener) {
		logger.v("[UserAcquisition] requestUAData - vid: "	+ vid + ", uid: " + uid + ", did: " + did + ", gameWorld: " + world + ", gameLanguage: " + language);

		if (listener == null) {
			logger.w("[UserAcquisition] requestUAData - listener is null");
			return;
		}
		
		final Handler handler = new Handler(Looper.getMainLooper());
		// The server state is copied from ModuleManager before each request, so a change there
		// takes effect on the next call.
		UserAcquisitionNetwork.setServerState(ModuleManager.getInstance().getServerState());
		
		JSONObject jData = new JSONObject();
		try{
			jData.put("appid",		checkNull(ModuleData.getInstance(this.context).getAppID()) );
			jData.put("vid", 		checkNull(vid));
			jData.put("uid", 		checkNull(uid));
			jData.put("did", 		checkNull(did));
			jData.put("world", 		checkNull(world));
			
			// A non-empty language argument overrides the device language from ModuleData.
			String _language = ModuleData.getInstance(this.context).getLanguage();
			_language = TextUtils.isEmpty(language) ? _language : language;
			jData.put("language", checkNull(_language));
			
			String _country = ModuleData.getInstance(this.context).getCountry();
			// The country is upper-cased with Locale.US so the result does not depend on the
			// device locale, e.g. "kr" becomes "KR"; an empty value is left for checkNull.
			_country = !TextUtils.isEmpty(_country) ? _country.toUpperCase(Locale.US) : _country;
			jData.put("country", checkNull(_country));
			
			jData.put("device", 	checkNull(ModuleData.getInstance(this.context).getDeviceModel()));
			jData.put("app_version", checkNull(ModuleData.getInstance(this.context).getAppVersion()));
			jData.put("os_version", checkNull(ModuleData.getInstance(this.context).getOSVersion()));
			jData.put("lib_version", checkNull(Constants.Version));
			
		}catch(JSONException e){
			logger.w("[UserAcquisition] requestUAData - invalid json formet : " + e.toString());
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onRequestUADataListener(new UAResult(USER_ACQUISITION_INVALID_JSON_FORMAT, "invalid json formet"), null);
				}
			});
			return;
		}
		
		UserAcquisitionNetwork.post(Constants$Network$Gateway$REQUEST_NETWORK_API.REQUEST_USER, jData, new UserAcquisitionNetwork.OnRequestNetworkTaskListener() {
			
			@Override
			public void onRequestNetworkTaskListener(final UAResult result, String response) {
				
				// Network-level success is not enough: the body's result_code must be 0 to give
				// USER_ACQUISITION_RESULT_OK and a UAData. Any other code gives
				// USER_ACQUISITION_RESPONSE_FAIL with the server's message and null data.
				if ( result.isSuccess() ){
					logger.i("[UserAcquisition] requestUAData - onRequestNetworkTaskListener : " + result);
					try{
						JSONObject jResponse = new JSONObject(response);
						
						final int resultCode = jResponse.getInt("result_code");
						final String resultMessage = jResponse.getString("result_message");
						
						UAResult rs = null;
						UAData uaData = null;
						if ( resultCode == 0 ){
							rs = new UAResult(USER_ACQUISITION_RESULT_OK, resultMessage);
							uaData = new UAData(response);
						}else{
							rs = new UAResult(USER_ACQUISITION_RESPONSE_FAIL, resultMessage);
						}
						
						logger.d("[UserAcquisition] onRequestUADataListener - " + rs + ", uaData : " + uaData);
						
						final UAResult _rs = rs;
						final UAData _uaData = uaData;
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onRequestUADataListener(_rs, _uaData);
							}
						});
						
					}catch(Exception e){
						// A missing result_code or result_message, malformed JSON, or a UAData
						// parse failure all end here as USER_ACQUISITION_RESULT_FAIL, with the
						// exception text as the message.
						final String errorLog = "[UserAcquisition] requestUAData - UAData error : " + e.toString();
						logger.w( errorLog );
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onRequestUADataListener(new UAResult(USER_ACQUISITION_RESULT_FAIL, errorLog), null);
							}
						});
					}
					
				}else{
					// The network layer's own failure result is passed through unchanged, with
					// null data.
					logger.w("[UserAcquisition] requestUAData - onRequestNetworkTaskListener : " + result);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onRequestUADataListener(result, null);
						}
					});
				}
				
			}
		});
	}

	@Deprecated
	protected void sendSafariCookieData() {
		logger.i("[UserAcquisition] (deprecated) sendSafariCookieData");
	}

	/**
	 * Maps null, empty and the literal string "null" to JSONObject.NULL so the field is sent as a
	 * JSON null; a vid of "null", for example, is sent as null rather than as text.
	 */
	private static Object checkNull(String text){
		Object rs = text;
		
		if (TextUtils.isEmpty(text)){
			rs = JSONObject.NULL;
		}else if ( TextUtils.equals("null", text)){
			rs = JSONObject.NULL;
		}
		
		return rs;
	}

}
