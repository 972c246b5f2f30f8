/*
 * Sends in-app purchase requests to a gateway by HTTP POST. basePostBody assembles the JSON body
 * from device data, the user and game settings. internalRequestNetwork posts it through post to
 * GATEWAY_TARGET_SERVER, which setStaging selects, and wraps either the reply or a failure code in
 * the response class that matches the command. synchronizedRequestNetworkTask blocks its caller,
 * while requestNetworkTask runs the request on a background thread. Because post and
 * internalRequestNetwork both lock on the class, requests run one at a time.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.manager.ModuleData;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HiveIAPNetwork {
	
	static final Logger logger = LoggerGroup.createLogger("HiveIAP");	
	
	/**
	 * Read on each internalRequestNetwork call, so a setStaging change applies to the next
	 * request.
	 */
	protected static String GATEWAY_TARGET_SERVER = "https://iap.gateway.example/api/call";

	/**
	 * Replaced by each checkGoogleService call that finds the package, so only the latest
	 * connection is kept.
	 */
	static ServiceConnection mServiceConn;
	
	/**
	 * Any state other than staging and sandbox falls to the default URL; a null state makes the
	 * enum switch throw NullPointerException.
	 */
	protected static void setStaging(ModuleManager.SERVER_STATE state)
	{
		switch(state)
		{
			case STAGING_SERVER:
			GATEWAY_TARGET_SERVER = "http://test-iap.gateway.example/api/call";
			break;
			
			case SANDBOX_SERVER:
			GATEWAY_TARGET_SERVER = "https://sandbox-iap.gateway.example/api/call";
			break;
			
			default:
			GATEWAY_TARGET_SERVER = "https://iap.gateway.example/api/call";
			break;
		
		}
			
	
	}
	
	/**
	 * Blocks the calling thread for the whole exchange. It never returns null, because every
	 * branch and the catch assign res.
	 */
	public static HiveIAPNetwork$Response synchronizedRequestNetworkTask(final Context context, final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, final HiveIAPUser user, JSONObject extJson)
	{
		logger.i("[HiveIAPNetwork] synchronizedRequestNetworkTask '"+requestCmd+"' user: "+user+" extends json: "+extJson);
		
		if (context == null || requestCmd == null) {
			logger.w("[HiveIAPNetwork] context or requestCmd is null");
			return new HiveIAPNetwork$Response(new HiveIAPResult(-1001, "[HiveIAPNetwork] context or requestCmd is null"));
		}
		
		// Random tag from 0 to 99998, used only to correlate log lines and messages; two requests
		// can get the same tag.
		int requestCode = new Random().nextInt(99999);
		HiveIAPNetwork$Response res = null;
		
		try
		{
			
			JSONObject body = basePostBody(context, requestCmd, user, extJson);
			// Only the shop, badge, purchase and purchase-check commands are sent. Any other
			// command, REQUEST_MARKET included, returns -1001 without posting.
			switch(requestCmd)
			{
				case REQUEST_SHOP:
				res = (HiveIAPNetwork$ResponseShop)internalRequestNetwork(requestCode, requestCmd, body);
				break;
				case REQUEST_SHOP_BADGE:
				res = (HiveIAPNetwork$ResponseShopBadge)internalRequestNetwork(requestCode, requestCmd, body);
				break;
				case REQUEST_PURCHASE:
				res = (HiveIAPNetwork$ResponsePurchase)internalRequestNetwork(requestCode, requestCmd, body);
				break;
				case REQUEST_PURCHASE_CHECK:
				res = (HiveIAPNetwork$ResponsePurchaseCheck)internalRequestNetwork(requestCode, requestCmd, body);
				break;
				default:
				
				logger.w("[HiveIAPNetwork] ["+requestCode+"] invaild request cmd: "+requestCmd);
				res = new HiveIAPNetwork$Response(new HiveIAPResult(-1001, "[HiveIAPNetwork] ["+requestCode+"] invaild request cmd: "+requestCmd));
				break;
			}
			
		}catch(JSONException e) {
			// Only basePostBody throws JSONException here; network failures come back inside res
			// instead.
			logger.w("[HiveIAPNetwork] ["+requestCode+"] JSONException: "+e.toString());
			res = new HiveIAPNetwork$Response(new HiveIAPResult(-1001, "[HiveIAPNetwork] ["+requestCode+"] JSONException: "+e.toString()));
		}
		
		return res;
	}
	
	/**
	 * Returns at once and reports only through the listener; with no listener, nothing is sent.
	 */
	public static void requestNetworkTask(final Context context, final Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, final HiveIAPUser user, JSONObject extJson, final HiveIAPNetwork$OnRequestNetworkTaskListener l)
	{
		logger.i("[HiveIAPNetwork] requestNetworkTask '"+requestCmd+"' user: "+user+" extends json: "+extJson);
		
		final Handler mHandler = new Handler(Looper.getMainLooper());
		
		if (l == null)
		logger.w("[HiveIAPNetwork] listener is null");
		else
		{	
			if (context == null || requestCmd == null) {
				logger.w("[HiveIAPNetwork] context or requestCmd is null");
				// This failure is reported synchronously on the caller's thread, not through the
				// handler.
				l.onRequestNetworkTaskListener(requestCmd, new HiveIAPNetwork$Response(new HiveIAPResult(-1001, "[HiveIAPNetwork] context or requestCmd is null")));
			}else {
				// HiveIAPNetwork$1 receives the main-looper handler, and the nested runnables
				// shown here post their listener calls through it.
				new Thread(new HiveIAPNetwork$1(context, requestCmd, user, extJson, mHandler, l)).start();
			}
		}
	}
	
	/**
	 * Every failure path calls l with false at once. When bindService starts a bind, the answer is
	 * left to the HiveIAPNetwork$2 connection built from l and context. context must be non-null,
	 * because its package manager is used straight away.
	 */
	static void checkGoogleService(final Context context, final HiveIAPNetwork$OnCheckGoogleServiceFinishedListener l)
	{
		logger.i("[HiveIAPNetwork] checkGoogleService");
		
		boolean isGoogleVendingExist = false;
		final PackageManager pkgManager = context.getPackageManager();
		try {
			pkgManager.getPackageInfo("com.android.vending", 0);
			isGoogleVendingExist = true;
		} catch (PackageManager.NameNotFoundException e1) {
			logger.w("[HiveIAPNetwork] CheckGoogleService, Device does not have package com.android.vending");
			isGoogleVendingExist = false;
		}
		
		if (isGoogleVendingExist)
		{
			mServiceConn = new HiveIAPNetwork$2(l, context);
			
			try
			{
				Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				// The bind is tried only if some service answers the intent; an installed package
				// that lacks the service reports false instead.
				if (!context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
					// A false return means the bind did not start, so l is answered here.
					if (!context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) l.onCheckGoogleServiceFinishedListener(false);
				}else {
					logger.w("[HiveIAPNetwork] CheckGoogleService, No matching google services");
					l.onCheckGoogleServiceFinishedListener(false);
				}
			}catch(Exception e)
			{
				logger.w("[HiveIAPNetwork] CheckGoogleService, query google services exception");
				l.onCheckGoogleServiceFinishedListener(false);
			}
		}else {
			l.onCheckGoogleServiceFinishedListener(false);
		}
	}
	
	// Empty values are sent as JSON null.
	private static Object checkNull(String value)
	{
		if (TextUtils.isEmpty(value))
		return JSONObject.NULL;
		
		return value;
	}
	
	/**
	 * A non-null extjson is filled in place, so the caller's JSONObject changes and any of its
	 * entries with these key names are overwritten.
	 */
	static JSONObject basePostBody(Context context, Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, HiveIAPUser user, JSONObject extjson) throws JSONException
	{
		logger.i("[HiveIAPNetwork] basePostBody");
		
		JSONObject json = null;
		if (extjson == null)
			json = new JSONObject();
		else 
			json = extjson;
		
		
		json.put("api", requestCmd.getValue());

		// A selectedMarket of 0 is sent as JSON null.
		json.put("market_id", (HiveIAP.selectedMarket == 0 ? JSONObject.NULL : HiveIAP.selectedMarket));
		
		json.put("appid", checkNull(ModuleData.getInstance(context).getAppID()));
		json.put("appversion", checkNull(ModuleData.getInstance(context).getAppVersion()));
		json.put("did", checkNull(ModuleData.getInstance(context).getDID()));
		
		
		json.put("country", checkNull(ModuleData.getInstance(context).getCountry()));
		json.put("language", checkNull(ModuleData.getInstance(context).getLanguage()));	
		json.put("game_language", checkNull(HiveIAP.gameLanguage));

		json.put("mcc", checkNull(ModuleData.getInstance(context).getMobileCountryCode()));
		json.put("mnc", checkNull(ModuleData.getInstance(context).getMobileNetworkCode()));

		
		// Without a user, the four user keys are left out entirely rather than sent as null.
		if (user != null)
		{
			json.put("vid", checkNull(user.getVid()));
			json.put("uid", checkNull(user.getUid()));
			json.put("vid_sessionkey", checkNull(user.getVidSessionkey()));
			json.put("uid_sessionkey", checkNull(user.getUidSessionkey()));
		}
		
		json.put("world", checkNull(HiveIAP.gameWorld));
		
		json.put("device_model", checkNull(ModuleData.getInstance(context).getDeviceModel()));
		
		return json;
	}
	
	
	
	/**
	 * Returns the reply text of a POST of params. A bad URL or null params throw
	 * IllegalArgumentException before connecting. Inside the try, IOExceptions, including a
	 * non-200 status, stay IOException and all other failures become a plain Exception;
	 * internalRequestNetwork uses these types to tell the cases apart.
	 */
	private static synchronized String post(int requestCode, String service, JSONObject params) throws Exception
	{
		URL url;
		try
		{
			url = new URL(service);
		} catch (MalformedURLException e)
		{
			throw new IllegalArgumentException("[HiveIAPNetwork] ["+requestCode+"] invalid url: " + service);
		}
		if(params == null) {
			throw new IllegalArgumentException("[HiveIAPNetwork] ["+requestCode+"] invalid params: " + params);
		}
		
		OutputStream out = null;
		InputStream in = null;
		ByteArrayOutputStream output = null;
		HttpURLConnection con = null;
		try
		{
			String postData = params.toString();
			logger.v("[HiveIAPNetwork] ["+requestCode+"] Posting to "	+ url);
			
			// Fixed-length streaming needs exactly this byte count, so it is taken from the same
			// array that is written.
			byte[] postDataBytes = postData.getBytes();
			
			output = new ByteArrayOutputStream();
			
			con = (HttpURLConnection)url.openConnection();
			
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setFixedLengthStreamingMode(postDataBytes.length);
			con.setRequestMethod("POST");

			con.setRequestProperty("Content-Type", "text/html");
			con.setRequestProperty("Accept", "text/html");
			
			// Hitting either 15000 ms limit raises an IOException, which ends up as result code
			// -1008.
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);

			out = con.getOutputStream();
			out.write(postDataBytes);
			out.close();
			
			
			// Sends the request and reads the status. Only 200 counts as success, so other 2xx
			// codes also fail with IOException.
			int statusCode = con.getResponseCode();
			String responseMessage = con.getResponseMessage();
			logger.i("[HiveIAPNetwork] ["+requestCode+"] Post Response Message : " + responseMessage);
			if (statusCode != HttpURLConnection.HTTP_OK) {		
				throw new IOException("[HiveIAPNetwork] ["+requestCode+"] Post failed with error code " + statusCode);
			}
			

			in = con.getInputStream();
			byte[] buffer = new byte[8096];
			int readBytes = 0;
			// Reads up to 8096 bytes per pass until end of stream; an empty body gives an empty
			// string, not null.
			while ((readBytes = in.read(buffer)) > 0) {
				output.write(buffer, 0, readBytes);
			}
			
			String responseData = output.toString();
			logger.i("[HiveIAPNetwork] ["+requestCode+"] Post Response data : " + responseData);
			return responseData;
		} catch (Exception e)
		{
			// An IOException keeps its type and cause, so it maps to -1008. Other exceptions are
			// rewrapped without their cause and map to -2000.
			if (e instanceof IOException) throw new IOException("[HiveIAPNetwork] ["+requestCode+"] Post failed with exception: " + e.toString(), e);
			throw new Exception("[HiveIAPNetwork] ["+requestCode+"] Post failed with exception: " + e.toString());
		} finally {
			if (in != null) {
				try {in.close();} catch(IOException e){}
			}
			if(output != null) {
				try {output.close();} catch(IOException e){}
			}
			if (con != null) {
				try {con.disconnect();} catch(Exception e){}
			}
		}
	}
	
	/**
	 * Never throws for network errors: it returns the response class that matches requestCmd,
	 * built from the reply text or from an error result. Because it is static synchronized, a
	 * second caller waits until this whole exchange finishes.
	 */
	static synchronized HiveIAPNetwork$Response internalRequestNetwork(int requestCode, Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, JSONObject body)
	{
		logger.i("[HiveIAPNetwork] ["+requestCode+"] internalRequestNetwork");
		
		String responseData = null;
		HiveIAPResult rlt;
		try {
			// Failures map as follows: IllegalArgumentException gives -1001, IOException -1008,
			// and anything else -2000. For example, a 500 reply raises IOException in post and
			// becomes -1008.
			responseData = post(requestCode, GATEWAY_TARGET_SERVER, body);
			rlt = null;
		}catch(JSONException e) {
			logger.w("[HiveIAPNetwork] ["+requestCode+"] post JSONException: "+e.toString());
			rlt = new HiveIAPResult(-1002, e.toString());
		}catch(IllegalArgumentException e) {
			logger.w("[HiveIAPNetwork] ["+requestCode+"] post IllegalArgumentException: "+e.toString());
			rlt = new HiveIAPResult(-1001, e.toString());
		}catch(IOException e) {
			logger.w("[HiveIAPNetwork] ["+requestCode+"] post IOException: "+e.toString());
			rlt = new HiveIAPResult(-1008, e.toString());
		}catch(Exception e)
		{
			logger.w("[HiveIAPNetwork] ["+requestCode+"] post Exception: "+e.toString());
			rlt = new HiveIAPResult(-2000, e.toString());
		}
		
		HiveIAPNetwork$Response res = null;
		// Exactly one of responseData and rlt is non-null at this point, and that decides which
		// constructor each case uses.
		switch(requestCmd)
		{
			case REQUEST_MARKET:
				if(responseData != null) { 
					res = new HiveIAPNetwork$ResponseMarket(responseData);
				} else {
					res = new HiveIAPNetwork$ResponseMarket(rlt);
				}
			break;
			case REQUEST_SHOP:
				if(responseData != null) { 
					res = new HiveIAPNetwork$ResponseShop(responseData);
				} else {
					res = new HiveIAPNetwork$ResponseShop(rlt);
				}
			break;
			case REQUEST_SHOP_BADGE:
				if(responseData != null) { 
					res = new HiveIAPNetwork$ResponseShopBadge(responseData);
				} else {
					res = new HiveIAPNetwork$ResponseShopBadge(rlt);
				}
			break;
			case REQUEST_PURCHASE:
				if(responseData != null) { 
					res = new HiveIAPNetwork$ResponsePurchase(responseData);
				} else {
					res = new HiveIAPNetwork$ResponsePurchase(rlt);
				}
			break;
			case REQUEST_PURCHASE_CHECK:
				if(responseData != null) { 
					res = new HiveIAPNetwork$ResponsePurchaseCheck(responseData);
				} else {
					res = new HiveIAPNetwork$ResponsePurchaseCheck(rlt);
				}
			break;
			
			default:
				// Commands without a matching case get a base response with -1001, even when the
				// POST above succeeded.
				logger.w("[HiveIAPNetwork] ["+requestCode+"] internalRequestNetwork invalid requestCmd: "+requestCmd);
				res = new HiveIAPNetwork$Response(new HiveIAPResult(-1001, "[HiveIAPNetwork] ["+requestCode+"] invalid requestCmd: "+requestCmd));
			break;
		}
		
		return res;
	}
}
