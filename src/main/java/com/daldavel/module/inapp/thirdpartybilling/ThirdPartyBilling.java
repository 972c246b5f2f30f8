/*
 * Runs an in-app purchase through a web page and a timed progress check. iapBuyItem saves the
 * pending purchase (pid, quantity, uid, additionalInfo, progressTime) through propertyUtil, builds
 * a WebView that POSTs the purchase form, and calls progressThread. progressThread shows a
 * horizontal progress dialog and starts a ProgressRunnable worker, and progressHandler receives
 * progressTime updates on the UI thread. iapStoreStart resumes a stored purchase when isBilling()
 * finds a non-empty additionalInfo. iapRestoreItem POSTs a restore request on its own thread and
 * reports each returned item through resultPostInApp. The dialogs, worker thread and flags are
 * package-visible statics, so other classes in the package can reach them.
 */
package com.daldavel.module.inapp.thirdpartybilling;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daldavel.module.inapp.DefaultBilling;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;

public class ThirdPartyBilling extends DefaultBilling {

	/**
	 * Copied into the inherited VERSION field by the constructor.
	 */
	public static final String Ver = "2.10.0";

	/**
	 * Static, so only one billing dialog and one progress dialog are referenced at a time, and
	 * each new one replaces the last.
	 */
	static Dialog billingDialog = null;
	static ProgressDialog progressDialog = null;

	private static Thread progressThread = null;

	/**
	 * Starts as true, and only isBilling() rewrites it. A first iapBuyItem before any
	 * iapStoreStart therefore takes the previous-progress branch.
	 */
	static boolean isBilling = true;
	static boolean isProgressThreadAlive = true;

	static int resultCheckDelay = 10;
	static int resultCheckLimitDelayNum = 18;

	/**
	 * English defaults; setLanguage swaps these for Korean text when the module language is "kr".
	 */
	String Toast_BillingViewClose = "Checking buy item...";
	String Toast_ProgressDialogCanceled = "Item buy canceled.";
	String Toast_ProgressBuySuccess = "Item buy Success.";
	private String Toast_ProgressStoreStart = "Found previous progress.";
	String Toast_ProgressClose = "Check progress timeout.";

	String Toast_RestoreItemSuccess = "Item Restored.";

	private String Progress_Message = "Waiting for check buy item...";
	String Progress_WebViewLoading = "Loading...";

	Handler progressHandler = null;

	public ThirdPartyBilling(Activity target) {
		super(target);
		VERSION = Ver;
		// The Handler is created inside runOnUiThread so that it binds to the main looper;
		// progressHandler stays null until this runnable has run.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Bundle b = msg.getData();
						// Bundle.getInt returns 0 when the key is missing, so a message without
						// "progressTime" resets the bar to 0.
						int progressTime = b.getInt("progressTime");
						LogI("progressTime : " + progressTime);
						if(progressDialog != null) {
							progressDialog.setProgress(progressTime);
							// The maximum is 100, set in onCreateProgressDialog. A value of 100 or
							// more is drawn first, then cancels any showing billing dialog and
							// shows the timeout toast.
							if(progressTime >= progressDialog.getMax()) {
								if(billingDialog != null && billingDialog.isShowing()) {
									billingDialog.cancel();
								}
								Toast.makeText(activity, Toast_ProgressClose, Toast.LENGTH_SHORT).show();
							}
						}
					}
				};
			}
		});
	}

	@Override
	protected int iapInitialize(String[] productIds, String appId, boolean autoVerify, int callbackRef) {
		// Stores the app id, verify flag and callback reference, and applies the language before
		// any toast can be shown; it returns 1 in every case.
		appid = appId;
		this.autoVerify = autoVerify;
		CallBackRef = callbackRef;
		setLanguage();
		return 1;
	}

	@Override
	protected void iapUninitialize() {
		CallBackRef = 0;
		appid = "";
	}

	@Override
	protected void iapStoreStart() {
		// Needs a network connection and a stored purchase; the runnable handed to the info dialog
		// restarts progressThread with the stored values.
		if(checkNetworkState() == false)
			return;
		if(isBilling() == false)
			return;
		showPreviousProgressInfoDialog(activity, new Runnable() {
			public void run() {
				progressThread();
			}
		});
	}

	@Override
	protected void iapStoreEnd() {
		LogI("StoreEnd");
	}

	@Override
	protected void pause() {
	}

	@Override
	protected void resume() {
	}

	@Override
	protected void iapRestoreItem(final String uid) {
		LogI("RestoreItem");
		if(checkNetworkState() == false)
			return;
		// useRestoring guards against overlapping restores; a second call made while one is
		// running only shows a toast.
		if(useRestoring == true) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "Now being restored...", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			useRestoring = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String responseStr;
					// isUseTestServer picks which endpoint the restore request goes to.
					if(isUseTestServer == true) {
						responseStr = sendToPostStr(strPostDataBuilder(null, -1, uid, null, null), Utility.getString(5));
					} else {
						responseStr = sendToPostStr(strPostDataBuilder(null, -1, uid, null, null), Utility.getString(4));
					}
					LogI("iapRestoreItem, responseStr : " + responseStr);
					try {
						// Expects a JSON array of objects with itemcode, quantity and orderkey. A
						// failed request returns "500", which is not an array, so it lands in the
						// catch block. An empty array reports nothing but still shows the success
						// toast.
						JSONArray jsonArray = new JSONArray(responseStr);
						int jsonArrayLength = jsonArray.length();
						for(int i = 0; i < jsonArrayLength; i++) {
							String itemcode = jsonArray.getJSONObject(i).getString("itemcode");
							int quantity = jsonArray.getJSONObject(i).getInt("quantity");
							String orderkey = jsonArray.getJSONObject(i).getString("orderkey");
							// The 5 passed here is the same value that makeSuccessStateValue
							// stores in money[0].
							resultPostInApp(5, itemcode, quantity, uid, orderkey, makeSuccessStateValue(orderkey));
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, Toast_RestoreItemSuccess, Toast.LENGTH_SHORT).show();
							}
						});
						useRestoring = false;
					} catch (JSONException e) {
						e.printStackTrace();
						LogI("RestoreItem Failed" + responseStr);
						useRestoring = false;
					}
				}   
			}).start();
		}
	}

	@Override
	protected void iapBuyItem(String itemCode, int quantity, String uid, String orderKey) {
		LogI("BuyItem");
		if(checkNetworkState() == false)
			return;
		// Reads the static flag directly rather than calling isBilling(), so the flag's last value
		// decides the branch.
		if(isBilling == true) {
			LogI("Found previous progress.");
			showPreviousProgressInfoDialog(activity, new Runnable() {
				@Override
				public void run() {
					iapStoreStart();
				}
			});
		} else {
			// The purchase is saved before any UI is built, so a later iapStoreStart can resume
			// it; progressTime starts over at "0".
			propertyUtil.setProperty("pid", itemCode);
			propertyUtil.setProperty("quantity", String.valueOf(quantity));
			propertyUtil.setProperty("uid", uid);
			propertyUtil.setProperty("additionalInfo", orderKey);
			propertyUtil.setProperty("progressTime", "0");
			propertyUtil.storeProperty(null);
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The post body includes appid, unlike the restore request, which passes null.
					View webView = createBillingView(strPostDataBuilder(itemCode, quantity, uid, orderKey, appid));
					billingDialog = onCreateBillingDialog(webView);
					// progressThread creates and shows the progress dialog and starts the worker.
					// The dialog is then hidden, and the worker keeps running.
					progressThread();
					progressDialog.hide();
				}
			});
		}
	}

	@Override
	protected void iapBuyFinish() {
	}

	/**
	 * Rebuilds the purchase from stored properties. A missing or empty quantity gives 0, and a
	 * non-numeric one makes Integer.valueOf throw NumberFormatException. It creates and shows a
	 * dialog, and iapBuyItem calls it on the UI thread.
	 */
	final void progressThread() {
		isProgressThreadAlive = true;
		String stringPid = propertyUtil.getProperty("pid");
		int integerQuantity = 0;
		String stringQuantity = propertyUtil.getProperty("quantity");
		if(stringQuantity != null) {
			if(stringQuantity.equals("") == false) {
				integerQuantity = Integer.valueOf(stringQuantity);
			}
		}
		String stringUid = propertyUtil.getProperty("uid");
		String stringAdditionalInfo = propertyUtil.getProperty("additionalInfo");
		LogI("progressThread pid : " + stringPid);
		LogI("progressThread quantity : " + stringQuantity);
		LogI("progressThread uid : " + stringUid);
		LogI("progressThread additionalInfo : " + stringAdditionalInfo);
		progressDialog = onCreateProgressDialog(stringPid, integerQuantity, stringUid, stringAdditionalInfo);
		progressDialog.show();
		// The old worker is interrupted before its reference is replaced. Interrupting only
		// signals the thread; it does not wait for it to stop.
		if(progressThread != null) {
			if(progressThread.isAlive()) {
				progressThread.interrupt();
			}
		}
		progressThread = new Thread(new ProgressRunnable(this, stringPid, stringUid, stringAdditionalInfo, integerQuantity));
		progressThread.start();
	}

	private ProgressDialog onCreateProgressDialog(String itemCode, int quantity, String uid, String orderKey) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(Progress_Message);
		progressDialog.setCancelable(true);
		// The handler compares progressTime against this maximum of 100; a cancel by the user goes
		// to ProgressCancelListener.
		progressDialog.setMax(100);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		return progressDialog;
	}

	final Dialog onCreateBillingDialog(View view) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This listener also fires when the progress handler cancels the dialog on timeout.
		dialog.setOnCancelListener(new BillingCancelListener(this));
		FrameLayout.LayoutParams params = 
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// A null view leaves the dialog without content.
		if(view != null)
			dialog.setContentView(view, params);
		return dialog;
	}

	final View createBillingView(String url) {
		WebView webView = new WebView(activity);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		// A scale of 0 makes WebView use its default scale.
		webView.setInitialScale(0);
		webView.setPadding(0, 0, 0, 0);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		try {
			// The argument is the form body from strPostDataBuilder, encoded as UTF-8 bytes and
			// posted to the endpoint chosen below.
			byte[] encodedUrl = url.getBytes("UTF-8");
			// The client and JavaScript are set before postUrl so they apply to the first page
			// load.
			webView.setWebViewClient(new ThirdPartyBilling$WebViewCallBack(this));
			webView.getSettings().setJavaScriptEnabled(true);
			if(isUseTestServer == true) {
				webView.postUrl(Utility.getString(1), encodedUrl);
			} else {
				webView.postUrl(Utility.getString(0), encodedUrl);
			}
		} catch (UnsupportedEncodingException e) {
			// On failure the WebView is still returned, but no page is loaded.
			e.printStackTrace();
		}
		return webView;
	}

	final Map listPostDataBuilder(String itemCode, int quantity, String uid, String orderKey, String appid) {
		// In a TreeMap the keys iterate in sorted order: appid, itemcode, orderkey, udid, uid.
		// Quantity is not included.
		Map data = new TreeMap();
		data.put("udid",GetUDID().toString());
		data.put("itemcode",itemCode);
		data.put("uid", uid);
		data.put("orderkey", orderKey);
		data.put("appid", appid);
		return data;
	}

	/**
	 * Example: ("A", 2, "u", "k", "x") gives
	 * "itemcode=A&quantity=2&udid=<udid>&uid=u&orderkey=k&appid=x". The restore call (null, -1,
	 * "u", null, null) gives "&udid=<udid>&uid=u". Values are appended as given, with no URL
	 * encoding.
	 */
	final	String strPostDataBuilder(String itemCode, int quantity, String uid, String orderKey, String appid) {
		StringBuffer postData = new StringBuffer();
		if(itemCode != null)
			postData.append("itemcode=").append(itemCode);
		if(quantity > 0)
			postData.append("&quantity=").append(Integer.toString(quantity));
		if(uid != null) {
			postData.append("&udid=").append(GetUDID().toString());
			postData.append("&uid=").append(uid);
		}
		if(orderKey != null)
			postData.append("&orderkey=").append(orderKey);
		if(appid != null)
			postData.append("&appid=").append(appid);
		LogI("postDataBuilder : " + postData.toString());
		return postData.toString();
	}

	final String sendToPostList(Map data, String url) {
		HttpURLConnection conn = null;
		String responseStr = null;
		StringBuilder postParam = new StringBuilder();
		// Joins the entries as "key=value" pairs, with '&' placed only between pairs.
		Set<Map.Entry<Object, Object>> set = data.entrySet();
		Iterator<Map.Entry<Object, Object>> it = set.iterator();
		while(it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			postParam.append(me.getKey()).append('=').append(me.getValue());
			if(it.hasNext()) {
				postParam.append('&');
			}										
		}
		try {
			URL sentUrl = new URL(url);
			conn = (HttpURLConnection)sentUrl.openConnection();
			// Connecting and each read are limited to 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						// Delegates to the platform's default verifier, so hostname checks behave
						// as they do without a custom verifier.
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				});
			}
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			OutputStream outputStream = conn.getOutputStream();
			// getBytes() with no argument uses the platform default charset.
			byte[] param = postParam.toString().getBytes();
			outputStream.write(param);
			outputStream.close();
			InputStream inputStream = conn.getInputStream();
			ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
			byte buf[] = new byte[8096];
			// Reads until read returns -1 (or 0), collecting every chunk before the response is
			// converted to a string.
			for(;;) {
				int r = inputStream.read(buf);
				if(r <= 0)
					break;
				bufStream.write(buf, 0, r);
			}
			responseStr = bufStream.toString();
			if(responseStr == null) {
				return "100";
			}
			LogI("sendToPost RESPONSE : " + responseStr);
		} catch (IOException e) {
			LogI("IOException : " + e.toString());
			return "500";
		} catch (RuntimeException e) {
			LogI("RuntimeException : " + e.toString());
			return "500";
		} finally {
			// Runs on every path, including the early "500" returns.
			if(conn != null) {
				LogI("connection is not null. so try to disconnect.");
				conn.disconnect();
			}
		}
		return responseStr;
	}

	final String sendToPostStr(String data, String url) {
		// Same request, timeouts and error strings as sendToPostList, but the body is sent exactly
		// as given.
		HttpURLConnection conn = null;
		String responseStr = null;
		try {
			URL sentUrl = new URL(url);
			conn = (HttpURLConnection)sentUrl.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				});
			}
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			OutputStream outputStream = conn.getOutputStream();
			byte[] param = data.getBytes();
			outputStream.write(param);
			outputStream.close();
			InputStream inputStream = conn.getInputStream();
			ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
			byte buf[] = new byte[8096];
			for(;;) {
				int r = inputStream.read(buf);
				if(r <= 0)
					break;
				bufStream.write(buf, 0, r);
			}
			responseStr = bufStream.toString();
			if(responseStr == null) {
				return "100";
			}
			LogI("sendToPost RESPONSE : " + responseStr);
		} catch (IOException e) {
			LogI("IOException : " + e.toString());
			return "500";
		} catch (RuntimeException e) {
			LogI("RuntimeException : " + e.toString());
			return "500";
		} finally {
			if(conn != null) {
				LogI("connection is not null. so try to disconnect.");
				conn.disconnect();
			}
		}
		return responseStr;
	}

	/**
	 * A non-empty stored additionalInfo means a purchase is still pending; the static isBilling
	 * flag is updated to the same result.
	 */
	private boolean isBilling() {
		boolean returnValue = false;
		String stringAdditionalInfo = propertyUtil.getProperty("additionalInfo");
		if(stringAdditionalInfo == null) {
			LogI("isBilling : " + false);
			isBilling = false;
		} else if(stringAdditionalInfo.equals("")) {
			LogI("isBilling : " + false);
			isBilling = false;
		} else {
			LogI("isBilling : " + true);
			isBilling = true;
			returnValue = true;
		}
		return returnValue;
	}

	final	String[] makeSuccessStateValue(String orderKey) {
		// Only indices 0, 1 and 9 are filled; the other 38 of the 41 slots stay null.
		String[] money = new String[41];
		money[0] = String.valueOf(5);
		money[1] = "ThirdParty";
		money[9] = orderKey;
		return money;
	}
	

	private void setLanguage() {
		String language = moduleData.getLanguage();
		// Only "kr" changes the text, so any other language keeps the English defaults;
		// Toast_NetworkInactive is an inherited field.
		if("kr".equals(language)) {
			Toast_BillingViewClose = "구매 아이템 확인중...";
			Toast_ProgressDialogCanceled = "구매가 취소되었습니다.";
			Toast_ProgressBuySuccess = "구매에 성공하였습니다.";
			Toast_ProgressStoreStart = "이전에 완료하지 못한 구매결과를 조회합니다.";
			Toast_ProgressClose = "구매 시간이 종료되었습니다.";
			Toast_RestoreItemSuccess = "아이템이 복구되었습니다.";
			Toast_NetworkInactive = "네트워크가 활성화되어있지 않습니다.";
			Progress_Message = "구매한 아이템 확인중...";
			Progress_WebViewLoading = "로딩 중...";
		}
	}

}
