/*
 * Hosts one of five in-app purchase flows, chosen in onCreate by comparing the intent action with
 * the ACTIVITY_ACTION_NAME values: a payment-selection web page, a PlayStore purchase through
 * PlayStoreHelper, a LebiStore charge page in a web view under a back/close bar, a OneStore
 * product-info request, and a OneStore purchase request. Each store flow reads its arguments from
 * the intent extras and reports its outcome through a listener taken from the PlayStore or
 * OneStore singleton. Each such flow finishes the activity once it has reported its result.
 * ACTION_STATE is set first in every branch, because createWebView and onKeyDown read it later.
 * mHelper is set only by the PlayStore branch, so only that flow forwards activity results.
 */
package com.daldavel.module.hiveiap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.a.c;
import com.b.a.a_2;
import com.b.a.b.l;
import com.b.a.d;
import com.b.a.e;
import com.tstore.iap.RequestVisibility;
import com.tstore.iap.helper.PaymentRequest;
import com.tstore.iap.helper.PaymentRequestBuilder;
import com.daldavel.module.hiveiap.Constants.Action.ACTIVITY_ACTION_NAME;
import com.daldavel.module.hiveiap.google.PlayStore;
import com.daldavel.module.hiveiap.google.PlayStoreHelper;
import com.daldavel.module.hiveiap.google.PlayStoreResult;
import com.daldavel.module.hiveiap.google.Purchase;
import com.daldavel.module.hiveiap.onestore.OneStore;
import com.daldavel.module.hiveiap.onestore.OneStore$OnOneStoreProductInfoFinishiedListener;
import com.daldavel.module.hiveiap.onestore.OneStore$OnOneStorePurchaseFinishedListener;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import com.daldavel.module.hiveiap.google.PlayStore$OnPlayStorePurchaseFinishedListener;

@SuppressWarnings("deprecation")
public class HiveIAPActivity extends Activity {
	/**
	 * One static logger, shared by every instance, tags all messages from this activity with the
	 * "HiveIAP" group.
	 */
	static final Logger logger = LoggerGroup.createLogger("HiveIAP");
	
	/**
	 * Set once in onCreate to the matched action and never changed; it stays null when no action
	 * matches and the activity finishes straight away.
	 */
	Constants.Action.ACTIVITY_ACTION_NAME ACTION_STATE;
	
	/**
	 * Taken from the PlayStore singleton only in the PLAYSTORE_ACTION branch; null otherwise,
	 * which makes onActivityResult fall through to the default handling.
	 */
	PlayStoreHelper mHelper;
	Handler mHandler = null;
	
	/**
	 * Non-null only for the two web-based flows (PAYMENT_ACTION and LEBISTORE_ACTION); onKeyDown
	 * uses it for back navigation.
	 */
	WebView mWebView = null;
	ImageView mBackButton = null;
	ImageView mCloseButton = null;
	
	/**
	 * Each callback is held in a field while its request is pending and set back to null on every
	 * completion or failure path.
	 */
	d requestProductInfoCallback = null;
	d requestPaymentCallback = null;
	
	/**
	 * Dispatches on the intent action; any action not listed here ends the activity without
	 * reporting anything to a listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.v("[HiveIAP] HiveIAPActivity onCreate: " + getIntent().getAction());
		mHandler = new Handler();
		
		if (TextUtils.equals(getIntent().getAction(), ACTIVITY_ACTION_NAME.PAYMENT_ACTION.getValue())) {
			ACTION_STATE = ACTIVITY_ACTION_NAME.PAYMENT_ACTION;
			String marketSelectUrl = getIntent().getExtras().getString("market_select_url");
			String marketSelectBody = getIntent().getExtras().getString("market_select_body_data");
			logger.v("[HiveIAP] HiveIAPActivity marketSelectUrl: " + marketSelectUrl + ", market_select_body_data: " + marketSelectBody);
			
			// ACTION_STATE must already be PAYMENT_ACTION here, because createWebView only falls
			// back to the local payment HTML when that state is set and the URL is empty.
			mWebView = createWebView(marketSelectUrl, marketSelectBody);
			setContentView(mWebView);
			
		} else if (TextUtils.equals(getIntent().getAction(), ACTIVITY_ACTION_NAME.PLAYSTORE_ACTION.getValue())) {
			ACTION_STATE = ACTIVITY_ACTION_NAME.PLAYSTORE_ACTION;
			// A null instance ends the activity at once, with no result sent to any listener.
			PlayStore playStore = PlayStore.getInstance(this, null);
			if (playStore != null) {
				mHelper = playStore.getGooglePlayHelper();
				PlayStore$OnPlayStorePurchaseFinishedListener listener = playStore.getOnPurchaseFinishedListener();
				// The PlayStore product id, the market product id and the developer payload all
				// come from intent extras; onIabPurchaseFinished passes the first two back to the
				// listener unchanged.
				playStoreLaunchPurchaseFlow(getIntent().getExtras().getString("hiveiap_pid"),
						getIntent().getExtras().getString("hiveiap_marketPid"),
						getIntent().getExtras().getString("hiveiap_developer_payload"),
						listener);
			} else {
				logger.e("[HiveIAP] PlayStoreActivity onCreate failed");
				finish();
			}
			
		} else if (TextUtils.equals(getIntent().getAction(), ACTIVITY_ACTION_NAME.LEBISTORE_ACTION.getValue())) {
			ACTION_STATE = ACTIVITY_ACTION_NAME.LEBISTORE_ACTION;
			String mChargeUrl = getIntent().getExtras().getString("show_charge_url");
			String mBodyData = getIntent().getExtras().getString("show_charge_body_data");
			
			logger.i("[HiveIAP] LebiStoreActivity mChargeUrl: " + mChargeUrl);
			logger.i("[HiveIAP] LebiStoreActivity mBodyData: " + mBodyData);
			
			Bitmap backBtnIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_media_rew);
			// Only the close icon goes through convertBlackNWhite; the back icon keeps its
			// original colours.
			Bitmap closeBtnIcon = convertBlackNWhite(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_close_clear_cancel));
			
			mWebView = createWebView(mChargeUrl, mBodyData);
			
			View rootLayout = createBaseView(this, mWebView, backBtnIcon, closeBtnIcon);
			setContentView(rootLayout);
			
		} else if (TextUtils.equals(getIntent().getAction(), ACTIVITY_ACTION_NAME.ONESTORE_PRODUCTINFO_ACTION.getValue())) {
			ACTION_STATE = ACTIVITY_ACTION_NAME.ONESTORE_PRODUCTINFO_ACTION;
			// The isdevelop extra picks the "development" or "release" string passed to a_2.a
			// inside the request method.
			OneStore$OnOneStoreProductInfoFinishiedListener listener = OneStore.getInstance(this, null).getOnProductInfoFinishedListener();
			oneStoreSendProductInfoRequest(getIntent().getExtras().getString("hiveiap_onestore_marketappid"),
					getIntent().getExtras().getBoolean("hiveiap_onestore_isdevelop"),
					listener);
		} else if (TextUtils.equals(getIntent().getAction(), ACTIVITY_ACTION_NAME.ONESTORE_PURCHASE_ACTION.getValue())) {
			ACTION_STATE = ACTIVITY_ACTION_NAME.ONESTORE_PURCHASE_ACTION;
			OneStore$OnOneStorePurchaseFinishedListener listener = OneStore.getInstance(this, null).getOnPurchaseFinishedListener();
			oneStoreSendPaymentRequest(getIntent().getExtras().getString("hiveiap_onestore_marketappid"),
					getIntent().getExtras().getString("hiveiap_onestore_pid"),
					getIntent().getExtras().getString("hiveiap_onestore_market_pid"),
					getIntent().getExtras().getBoolean("hiveiap_onestore_isdevelop"),
					listener);
			
		} else
			finish();
	}
	
	/**
	 * Clearing mHelper means a result that arrives after destruction is no longer offered to the
	 * helper.
	 */
	@Override
	protected void onDestroy() {
		logger.v("[HiveIAP] HiveIAPActivity onDestroy");
		mHelper = null;
		super.onDestroy();
	}

	/**
	 * The helper gets the first chance at each result; super is called only when there is no
	 * helper or the helper returns false.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.v("[HiveIAP] HiveIAPActivity onActivityResult: requestCode " + requestCode + ", resultCode " + resultCode + ", data " + data);
		
		// Pass on the activity result to the helper for handling
	    if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled, so handle it ourselves
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	        logger.i("[HiveIAP] PlayStoreActivity onActivityResult handled by IABUtil.");
	    }
	}
	
	/**
	 * Only ACTION_DOWN events for the back key are consumed; every other key and action goes to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			logger.v("[HiveIAP] HiveIAPActivity onKeyDown: ACTION_DOWN");
			switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            // Back first walks the web view history, so on a multi-page charge flow it returns
	            // to the previous page before it ever closes the activity.
	            if (mWebView != null && mWebView.canGoBack())
	                mWebView.goBack();
	            else {
	                // With no history left, the payment-selection screen ignores back and stays
	                // open, while every other flow finishes; in both cases the key is consumed by
	                // returning true.
	                if (ACTION_STATE != ACTIVITY_ACTION_NAME.PAYMENT_ACTION)
	                    finish();
	            }
	            return true;
	        }
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logger.v("[HiveIAP] HiveIAPActivity onConfigurationChanged");
	    super.onConfigurationChanged(newConfig);
	}

	/*
	 * Google Play
	 */
	@SuppressLint("TrulyRandom")
	void playStoreLaunchPurchaseFlow(final String pid, final String marketPID, final String developerPayload, final PlayStore$OnPlayStorePurchaseFinishedListener listener) {
		try {
			logger.i("[HiveIAP] PlayStoreActivity developer payload " + developerPayload);
			
			// The request code only has to be a non-negative int; a negative draw is flipped, so
			// -42 becomes 42.
			SecureRandom random = new SecureRandom();
			int requestCode = random.nextInt();
			if (requestCode < 0)
				requestCode = -requestCode;
			
			/*
			 * Launch purchase flow
			 */
			logger.i("[HiveIAP] PlayStoreActivity launchPurchaseFlow: " + marketPID);
			// Purchase completion arrives asynchronously in onIabPurchaseFinished, after the
			// result has been routed through onActivityResult to mHelper.
			mHelper.launchPurchaseFlow(this, marketPID, requestCode, new PlayStoreHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(PlayStoreResult result, Purchase purchase) {
					logger.i("[HiveIAP] PlayStoreActivity onIabPurchaseFinished: " + result + ", purchase: " + purchase);
					
					// Store codes are mapped to HiveIAPResult codes: response 7 gives -1004
					// (restore needed), -1005 gives -1006 (user cancel), any other failure gives
					// -1009 with the raw code in the message, and success gives 0.
					if (result.isFailure()) {
						if (result.getResponse() == 7) {
							logger.d("[HiveIAP] PlayStoreActivity purchase BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
							listener.onPurchaseFinishedListener(new HiveIAPResult(-1004, "[HiveIAP] PlayStore need restore"), pid, marketPID, null);
							
						} else if (result.getResponse() == -1005) {
							logger.d("[HiveIAP] PlayStoreActivity purchase user canceled");
							listener.onPurchaseFinishedListener(new HiveIAPResult(-1006, "[HiveIAP] PlayStore user canceled"), pid, marketPID, null);
							
						} else {
							logger.d("[HiveIAP] PlayStoreActivity purchase failed: " +  result.getResponse());
							listener.onPurchaseFinishedListener(new HiveIAPResult(-1009, "[HiveIAP] PlayStore purchase failed: code-" + result.getResponse() + ", " + result.toString()), pid, marketPID, null);
						}
						
					} else {
						logger.d("[HiveIAP] PlayStoreActivity purchase successful");
						
						// Properties are loaded before the two transaction entries are set, so
						// other stored entries survive when storeProperties writes them back; this
						// record is saved before the listener is told of the success.
						HiveIAPProperties.getInstance(getApplicationContext()).loadProperties();
						HiveIAPProperties.getInstance(getApplicationContext()).setProperty("purchase_transaction", HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_GOOGLE_PLAYSTORE);
						HiveIAPProperties.getInstance(getApplicationContext()).setProperty("purchase_transaction_game_pid", purchase.getPid());
						HiveIAPProperties.getInstance(getApplicationContext()).storeProperties();
						
						listener.onPurchaseFinishedListener(new HiveIAPResult(0, "[HiveIAP] PlayStoreActivity purchase successful"), pid, marketPID, purchase);
						
					}
					// Runs after the listener call on both success and failure, so the activity
					// closes only once the result has been delivered.
					finish();
				}
			}, developerPayload);
			
		} catch (Exception e) {
			// Any exception thrown while launching is reported as -1000 with a null purchase, and
			// the activity is closed at once.
			logger.w("[HiveIAP] PlayStoreActivity launchPurchaseFlow exception: " + e.toString());
			listener.onPurchaseFinishedListener(new HiveIAPResult(-1000, "[HiveIAP] PlayStore launchPurchaseFlow exception: " + e.toString()), pid, marketPID, null);
			finish();
		}
	}
	
	
	
	/*
	 * Onestore
	 */
	void oneStoreSendProductInfoRequest(final String mMarketAppId, final boolean mIsStaging, final OneStore$OnOneStoreProductInfoFinishiedListener listener) {
		logger.i("[HiveIAP] OneStoreActivity oneStoreSendProductInfoRequest - marketAppId: " + mMarketAppId + ", isStaging: " + mIsStaging);
		// mIsStaging picks the "development" string, otherwise "release"; the same object is used
		// both to send the request and in the tstore.a() call made on every exit path.
		final a_2 tstore = a_2.a(HiveIAPActivity.this, mIsStaging ? "development" : "release");
		
		requestProductInfoCallback = null;
		requestProductInfoCallback = new d() {
			@Override
			public void onResponse(e response) {
				logger.i("[HiveIAP] OneStore requestCommand - request_product_info : onResponse()");
				
				HiveIAPResult iapResult = null;
				l lResponseData = null;

				// A null response, or one whose a() returns 0, is reported as -1008 with null
				// data.
				if (response == null || response.a() == 0L) {
					logger.w("[HiveIAP] OneStore onResponse() response data is null.");
					iapResult = new HiveIAPResult(-1008, "[HiveIAP] OneStore onResponse() response data is null.");

				} else {
					lResponseData = c.a().a(response.b());
					if (lResponseData == null) {
						logger.w("[HiveIAP] OneStore response is null.");
						iapResult = new HiveIAPResult(-1008, "[HiveIAP] OneStore response is null.");
						lResponseData = null;

					} else {
						/*
						 * From response data
						 */
						StringBuffer sBuf = new StringBuffer();
						sBuf.append("requestProductInfo - onResponse() From: \n").append("----------\n").append(response.b()).append("\n").append("----------\n");
						/*
						 * To response data
						 */
						sBuf.append("To:" + lResponseData.toString()).append("\n").append("----------");
						logger.i("[HiveIAP] OneStore " + sBuf.toString());

						// Only status "0000" with a non-null d.f counts as success; on each other
						// path lResponseData is cleared, so the listener receives data only on
						// success.
						if (TextUtils.equals("0000", lResponseData.d.b)) {
							if (lResponseData.d.f != null) {
								logger.d("[HiveIAP] OneStore initialize success");
								iapResult = new HiveIAPResult(0, "[HiveIAP] OneStore initialize success");
								
							} else {
								logger.w("[HiveIAP] OneStore productList is null");
								iapResult = new HiveIAPResult(-1009, "[HiveIAP] OneStore productList is null");
								lResponseData = null;
							}
							
						} else {
							String errorMsg = "[HiveIAP] OneStore requestProductInfo error: " + lResponseData.d.b + ", msg: " + lResponseData.d.a;
							logger.w(errorMsg);
							iapResult = new HiveIAPResult(-1009, errorMsg);
							lResponseData = null;
						}
					}
				}
				// The listener call comes first, then the field is cleared, tstore.a() runs and
				// the activity finishes; onError and an empty request id follow the same order.
				listener.onOneStoreProductInfoFinishiedListener(iapResult, lResponseData);
				
				requestProductInfoCallback = null;
				tstore.a();
				
				finish();
			}

			@Override
			public void onError(String identifier, String code, String msg) {
				logger.w("[HiveIAP] OneStore requestProductInfo : onError() identifier: " + identifier + " code: " + code + " msg: " + msg);
				HiveIAPResult iapResult = new HiveIAPResult(-1009, "[HiveIAP] OneStore requestProductInfo : onError() identifier: " + identifier + " code: " + code + " msg: " + msg);
				listener.onOneStoreProductInfoFinishiedListener(iapResult, null);
				requestProductInfoCallback = null;
				tstore.a();
				finish();
			}
		};
		
		// Request
		String requestId = tstore.a(requestProductInfoCallback, RequestVisibility.FOREGROUND_IF_NEEDED, mMarketAppId);
		// An empty request id from tstore.a is treated as an immediate failure (-1008): the
		// callback will not be waited for and the activity closes.
		if (TextUtils.isEmpty(requestId)) {
			logger.w("[HiveIAP] OneStore requestProductInfo : request failure : RequestId is invalid");
			listener.onOneStoreProductInfoFinishiedListener(new HiveIAPResult(-1008, "[HiveIAP] OneStore requestProductInfo : request failure : RequestId is invalid"), null);
			requestProductInfoCallback = null;
			tstore.a();
			finish();
		} else {
			logger.i("[HiveIAP] OneStore requestProductInfo - requestId : " + requestId);
		}
	}
	
	/**
	 * Builds a PaymentRequest from the app id and market product id, registers
	 * HiveIAPActivityClosure3 as the pending callback and sends the request; an empty request id
	 * is reported as -1008 with a null purchase, followed by the same cleanup and finish as the
	 * product-info flow.
	 */
	void oneStoreSendPaymentRequest(final String mMarketAppId, final String pid, final String marketPID, final boolean mIsStaging, final OneStore$OnOneStorePurchaseFinishedListener listener) {
		logger.i("[HiveIAP] OneStoreActivity oneStoreSendPaymentRequest - marketAppId: " + mMarketAppId + ", pid: " + pid + ", marketPid: " + marketPID + ", isStaging: " + mIsStaging);
		
		PaymentRequest paymentRequest = new PaymentRequestBuilder(mMarketAppId, marketPID).build();
		final a_2 tstore = a_2.a(HiveIAPActivity.this, mIsStaging ? "development" : "release");
		
		requestPaymentCallback = null;
		// The closure receives pid, marketPID, the listener and tstore, so it can report the
		// result and repeat the same cleanup later.
		requestPaymentCallback = new HiveIAPActivityClosure3(this, pid, listener, marketPID, tstore);
		
		String requestId = tstore.a(requestPaymentCallback, paymentRequest);
		if (TextUtils.isEmpty(requestId)) {
			logger.w("[HiveIAP] OneStore requestPurchaseItem : request failure : RequestId is invalid");
			listener.onOneStorePurchaseFinishedListener(new HiveIAPResult(-1008, "[HiveIAP] OneStore requestPurchaseItem : request failure : RequestId is invalid"), pid, marketPID, null);
			requestPaymentCallback = null;
			tstore.a();
			finish();
		} else {
			logger.i("[HiveIAP] OneStore requestPurchaseItem - requestId : " + requestId);
		}
	}

	/*
	 * LebiStore
	 */
	private View createBaseView(Context context, WebView w, Bitmap backButton, Bitmap closeButton) {
		// Lays out a vertical root with a horizontal button bar at the top and the web view below
		// it.
		LinearLayout rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParam);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.TOP);

		LinearLayout topLayout = new LinearLayout(context );
		LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topLayout.setLayoutParams(topParam);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CENTER);
		
		mBackButton = new ImageView(context);
		// Both buttons use weight 1.0 with MATCH_PARENT width, so they split the bar width
		// equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		mBackButton.setLayoutParams(params);
		mBackButton.setImageBitmap(backButton);
		// The back button's listener receives the same web view that is added below the bar.
		mBackButton.setOnClickListener(new HiveIAPActivityClosure4(this, w));
		
		mCloseButton = new ImageView(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		mCloseButton.setLayoutParams(params2);
		mCloseButton.setImageBitmap(closeButton);
		mCloseButton.setOnClickListener(new HiveIAPActivityClosure5(this));
		
		topLayout.addView(mBackButton);
		topLayout.addView(mCloseButton);
		rootLayout.addView(topLayout);
		rootLayout.addView(w);

		return rootLayout;
	}

	/**
	 * Builds the full-screen, JavaScript-enabled web view shared by the payment and LebiStore
	 * flows, picking one of three load paths: local HTML, POST, or GET.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView(String postUrl, String contents) {
		WebView w = new WebView(this);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		w.setLayoutParams(params);
		// A scale of 0 leaves the initial zoom to the WebView default.
		w.setInitialScale(0);
		w.setPadding(0, 0, 0, 0);

		WebSettings ws = w.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);

		WebViewClient webViewCallBack = new HiveIAPActivity$WebViewCallBack(this);
		w.setWebViewClient(webViewCallBack);
		
		// Cache bypass is applied only from SDK 19 upward; older devices use the default cache
		// mode.
		if (18 < Build.VERSION.SDK_INT) {
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		w.setWebChromeClient(new HiveIAPActivityClosure6(this));

		// The local payment page is used only when there is no URL and the activity is in
		// PAYMENT_ACTION; an empty URL in the LebiStore flow goes on to the POST or GET paths
		// instead.
		if (TextUtils.isEmpty(postUrl) && (ACTION_STATE == ACTIVITY_ACTION_NAME.PAYMENT_ACTION)) {
			logger.d("[HiveIAP] HiveIAPActivity webview local loadData" );
			String payWall = HiveIAPWardCatalog.getShowPaymentLocalHTMLSource(getApplicationContext(), HiveIAP.gameLanguage);
			// Below SDK 16 each "%" is escaped as "&#37;" and the MIME type has no charset; from
			// 16 on, the HTML is passed unchanged with "text/html;charset=UTF-8".
			w.loadData(Build.VERSION.SDK_INT < 16 ? payWall.replaceAll("%", "&#37;") : payWall,
					Build.VERSION.SDK_INT >= 16 ? "text/html;charset=UTF-8" : "text/html", "UTF-8");

		} else if (!TextUtils.isEmpty(contents)) {
			byte[] byteContents = null;
			try {
				// The body is sent as its UTF-8 bytes; if that encoding throws, byteContents stays
				// null and postUrl is still called with it.
				byteContents = contents.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.w("[HiveIAP] HiveIAPActivity createWebView error: " + e.toString());
			}
			logger.d("[HiveIAP] HiveIAPActivity webview postUrl: " + postUrl + ", postData: " + contents);
			w.postUrl(postUrl, byteContents);
			
		} else {
			logger.d("[HiveIAP] HiveIAPActivity webview loadUrl: " + postUrl);
			// With no body, the page is fetched by GET through loadUrl.
			w.loadUrl(postUrl);
		}
		
		return w;
	}

	private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
		Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		Canvas canvas = new Canvas(mutableBitmap);
		int colour = (opacity & 0xFF) << 24;
		canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
		return mutableBitmap;
	}

	/**
	 * Turns each pixel into pure black or white by weighted luminance and raises its alpha by 200,
	 * capped at 255; an immutable input is first copied into a mutable ARGB_8888 bitmap.
	 */
	private Bitmap convertBlackNWhite(Bitmap bmpOriginal) {
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();
		
		Bitmap mutableBitmap = bmpOriginal.isMutable() ? bmpOriginal : bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
		int A, R, G, B;
		int pixel;
		// scan through every pixel
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// get one pixel color
				pixel = mutableBitmap.getPixel(x, y);
				A = Color.alpha(pixel);
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);
				// Example: R=G=B=200 gives 59.98 + 117.4 + 22.8 = 200.18, cast to 200, which is
				// above 128, so the pixel becomes white (255); a gray of exactly 128 becomes
				// black.
				int gray = (int) ((0.2999 * R) + (0.587 * G) + (0.114 * B));
				// use 128 as threshold, above -> white, below -> black
				if (gray > 128)
					gray = 255;
				else
					gray = 0;
				
				// The alpha floor is 200, so even fully transparent pixels (A=0) come out mostly
				// opaque at 200, while A=100 gives 300, capped at 255.
				int alpha = A+200 > 255 ? 255 : A+200;
				// set new pixel color to output bitmap
				mutableBitmap.setPixel(x, y, Color.argb(alpha, gray, gray, gray));
			}
		}
		return mutableBitmap;
	}
}
