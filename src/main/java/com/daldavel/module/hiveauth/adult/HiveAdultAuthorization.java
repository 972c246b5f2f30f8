/*
 * Runs an adult-verification flow inside a fullscreen dialog. show checks the listener and user,
 * then asks the network layer whether verification is needed. On "N" or an error it reports to the
 * listener at once; on "Y" it loads the returned auth URL in a WebView below back and close
 * buttons. Listener calls are posted through a main-looper handler, and after an auth page is
 * dismissed the dismiss listener turns queryParameterResult and queryParameterResultMsg into a
 * result code. getInstance replaces any earlier dialog, and the page is displayed through
 * internalShow on mInstance, because the public no-argument show only logs.
 */
package com.daldavel.module.hiveauth.adult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HiveAdultAuthorization extends Dialog {

	/**
	 * Shared by all instances; setLogged switches its output on or off.
	 */
	static final Logger logger = LoggerGroup.createLogger("HiveAdultAuth");
	
	/**
	 * Adult Authorization result code
	 */
	public static final int HIVEADULT_AUTHORIZATION_RESULT_OK = 0;
	/**
	 * Adult Authorization fail
	 */
	public static final int HIVEADULT_AUTHORIZATION_FAIL = -1000;

	/**
	 * static member
	 */
	static volatile HiveAdultAuthorization mInstance = null;
	/**
	 * Overwritten by every show call that passes the listener and user checks.
	 */
	static String gameLanguage = null;

	/**
	 * Created anew on each valid show call and bound to the main looper, so every listener call
	 * runs on the main thread whatever thread the network callback uses.
	 */
	Handler mHandler = null;
	Activity activity = null;
	
	/**
	 * Stays null until the UI-thread step in show builds the auth page.
	 */
	WebView mWebView = null;
	ImageView mBackButton = null;
	ImageView mCloseButton = null;
	
	/**
	 * Read by the dismiss listener: exactly "Y" means success, and any other value, null included,
	 * means failure. Both fields are cleared after each report.
	 */
	String queryParameterResult = null;
	String queryParameterResultMsg = null;

	/**
	 * Private, so instances come only from getInstance. The theme makes the dialog fullscreen with
	 * no title bar.
	 */
	private HiveAdultAuthorization(Activity ac) {
		super(ac, android.R.style.Theme_NoTitleBar_Fullscreen);
		logger.v("[HiveAdultAuth] create");
		activity = ac;

	}

	/**
	 * Retrieve HiveAdultAuthorization's Singleton Instance
	 * 
	 * @param ac Android Activity
	 * @return HiveAdultAuthorization Instance
	 */
	public static HiveAdultAuthorization getInstance(Activity ac) {
		logger.v("[HiveAdultAuth] getInstance");
		// Dismisses and drops any earlier dialog first, so each call leaves one new dialog in
		// mInstance.
		if (mInstance != null) {
			mInstance.dismiss();
			mInstance = null;
		}
		
		synchronized (HiveAdultAuthorization.class) {
			mInstance = new HiveAdultAuthorization(ac);
		}
		
		return mInstance;
	}
	
	public static void setLogged(boolean isLogged) {
		logger.setLogged(isLogged);
	}
	
	public static String getVersion() {
		return Constants.Version;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			logger.v("[HiveAdultAuth] onKeyDown: ACTION_DOWN");
			switch (keyCode) {
				// Back steps through the WebView history first and dismisses only when no history
				// is left. Dismissing fires the dismiss listener, which reports the result.
				case KeyEvent.KEYCODE_BACK:
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						this.dismiss();
					}
					return true;
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	@Deprecated
	public void show() {
		// Only logs and does not call the superclass, so a caller cannot open the dialog without
		// the network check.
		logger.w("[HiveAdultAuth] deprecated default show(). use HiveAdultAuthorization.show(~)");
	}
	
	protected void internalShow() {
		logger.v("[HiveAdultAuth] internal show()");
		super.show();
	}
	
	public synchronized void show(final HiveIAPUser user, String language, final OnHiveAdultAuthorizationListener listener) {
		logger.v("[HiveAdultAuth] show - user: " + user
				+ ", gameLanguage: " + language
				+ ", server state: " + ModuleManager.getInstance().getServerState());
		
		// With no listener there is nowhere to report, so it returns without any network call.
		if (listener == null) {
			logger.w("[HiveAdultAuth] show - listener is null");
			return;
		}
		
		// invalid user check
		if ((user == null) || (!user.isValid())) {
			logger.w("[HiveAdultAuth] show - invalid user.");
			listener.onHiveAdultAuthorizationListener(HIVEADULT_AUTHORIZATION_FAIL, "[HiveAdultAuth] show - invalid user.");
			return;
		}
		
		mHandler = new Handler(Looper.getMainLooper());
		
		gameLanguage = language;
		// The staging flag is set from the server state before the request is made, so the request
		// uses the matching server.
		HiveAdultAuthNetwork.setStaging(ModuleManager.getInstance().getServerState());
		HiveAdultAuthNetwork.requestNetworkTask(activity, Constants$Network$Gateway$REQUEST_NETWORK_API.REQUEST_ADULTAUTH_CHECK, user, null, new HiveAdultAuthNetwork.OnRequestNetworkTaskListener() {

			@Override
			public void onRequestNetworkTaskListener(Constants$Network$Gateway$REQUEST_NETWORK_API requestApi,
					String result, final String msg, final String auth_url) {
				logger.d("[HiveAdultAuth] onRequestNetworkTaskListener result: " + result
						+ ", resultMsg: " + msg
						+ ", auth_url: " + auth_url);
				
				// network error check
				if(TextUtils.isEmpty(result)) {
					logger.w("[HiveAdultAuth] onRequestNetworkTaskListener error");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onHiveAdultAuthorizationListener(HIVEADULT_AUTHORIZATION_FAIL, msg);
						}
					});
					return;
				}
				
				// check whether adult auth is required
				if (!TextUtils.equals("Y", result.toUpperCase(Locale.US))) {
					final int resultCode;
					if (TextUtils.equals("N", result.toUpperCase(Locale.US))) {
						logger.d("[HiveAdultAuth] onRequestNetworkTaskListener skip");
						resultCode = HIVEADULT_AUTHORIZATION_RESULT_OK;
					} else {
						logger.w("[HiveAdultAuth] onRequestNetworkTaskListener failed");
						resultCode = HIVEADULT_AUTHORIZATION_FAIL;
					}
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onHiveAdultAuthorizationListener(resultCode, msg);
						}
					});
					return;
				}
				
				logger.d("[HiveAdultAuth] onRequestNetworkTaskListener success");
				
				// build the auth page
				final Bitmap backBtnImage =
						BitmapFactory.decodeResource(activity.getResources(), android.R.drawable.ic_media_rew);
				final Bitmap closeBtnImage = convertBlackNWhite(
						BitmapFactory.decodeResource(activity.getResources(),
								android.R.drawable.ic_menu_close_clear_cancel));
				
				// These values become the UTF-8 POST body that createWebView sends to auth_url.
				final JSONObject param = new JSONObject();
				try{
					param.put("appid", ModuleManager.getDatas(activity).getAppID());
					param.put("vid", user.getVid());
					param.put("vid_sessionkey", user.getVidSessionkey());
				} catch (JSONException e) {
					logger.w("[HiveAdultAuth] show - invalid user.");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onHiveAdultAuthorizationListener(HIVEADULT_AUTHORIZATION_FAIL,
									"[HiveAdultAuth] show - invalid user.");
						}
					});
					
					if (backBtnImage != null) {
						backBtnImage.recycle();
					}
					
					if (closeBtnImage != null) {
						closeBtnImage.recycle();
					}
					
					return;
				}
				
				// Set only on the path that shows the page. Example: a result of "Y" with an empty
				// message reports (0, "authorization success"), while a null result reports
				// (-1000, "user canceled"). Unlike the server check above, this "Y" match is
				// case-sensitive.
				setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								int authResult;
								if (TextUtils.equals("Y", queryParameterResult)) {
									logger.d("[HiveAdultAuth] authorization success");
									authResult = HIVEADULT_AUTHORIZATION_RESULT_OK;
									if (TextUtils.isEmpty(queryParameterResultMsg)) {
										queryParameterResultMsg = "authorization success";
									}
								} else {
									logger.d("[HiveAdultAuth] authorization failed");
									authResult = HIVEADULT_AUTHORIZATION_FAIL;
									if (TextUtils.isEmpty(queryParameterResultMsg)) {
										queryParameterResultMsg = "user canceled";
									}
								}
								
								listener.onHiveAdultAuthorizationListener(authResult, queryParameterResultMsg);
								
								queryParameterResult = null;
								queryParameterResultMsg = null;
							}
						});
					}
				});
				
				// The views are built and shown on the UI thread because the network callback can
				// arrive on another thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView = createWebView(auth_url, param.toString());
						setContentView(
								createBaseView(
										activity,
										mWebView,
										backBtnImage,
										closeBtnImage),
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
						
						// This shows whatever mInstance holds at run time, which is the dialog
						// most recently made by getInstance.
						mInstance.internalShow();
					}
				});
			}
		});
	}

	/**
	 * Builds a vertical layout: a top row with the back and close buttons above the WebView. Each
	 * button has weight 1.0, so the two share the row width equally.
	 */
	final View createBaseView(Context ac, final WebView view, Bitmap backImg, Bitmap closeImg) {
		LinearLayout base = new LinearLayout(ac);
		base.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		base.setOrientation(LinearLayout.VERTICAL);
		base.setGravity(Gravity.TOP);

		LinearLayout base_sub = new LinearLayout(ac);
		base_sub.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		base_sub.setOrientation(LinearLayout.HORIZONTAL);
		base_sub.setGravity(Gravity.CENTER);

		// back button
		mBackButton = new ImageView(ac);
		LinearLayout.LayoutParams lparam_inner = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		mBackButton.setLayoutParams(lparam_inner);
		mBackButton.setImageBitmap(backImg);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the back key, this button only navigates back and never dismisses the
				// dialog.
				if (view.canGoBack()) {
					view.goBack();
				}
			}
		});

		// close button
		mCloseButton = new ImageView(ac);
		lparam_inner = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		mCloseButton.setLayoutParams(lparam_inner);
		mCloseButton.setImageBitmap(closeImg);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing fires the dismiss listener set in show, which reports the result.
				HiveAdultAuthorization.this.dismiss();
			}
		});

		base_sub.addView(mBackButton);
		base_sub.addView(mCloseButton);

		base.addView(base_sub);
		base.addView(view);

		return base;
	}

	/**
	 * Configures the WebView with JavaScript and built-in zoom enabled, this dialog's
	 * WebViewClient, and a native dialog for each JavaScript alert, then starts loading at once.
	 */
	final WebView createWebView(String url, String data) {
		WebView view = new WebView(activity);
		view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		view.setInitialScale(0);
		view.setPadding(0, 0, 0, 0);
		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setJavaScriptEnabled(true);

		view.setWebViewClient(new HiveAdultAuthorization$WebViewCallBack(this));

		// The no-cache mode is applied only on API levels above 18.
		if (18 < Build.VERSION.SDK_INT) {
			view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		view.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				logger.d("[HiveAdultAuth] onJsAlert: " + message);
				new AlertDialog.Builder(activity).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setCancelable(false)
						.create()
						.show();

				return true;
			}
		});

		// Non-empty data is sent as a POST body; otherwise the URL is fetched with a plain GET.
		if (!TextUtils.isEmpty(data)) {
			byte[] post_data = null;
			try {
				post_data = data.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.w("[HiveAdultAuth] createWebView error: " + e.toString());
			}
			view.postUrl(url, post_data);
		} else {
			view.loadUrl(url);
		}

		return view;
	}
	
	/**
	 * DST_IN keeps the bitmap's pixels and scales their alpha by the given alpha. For example,
	 * opacity 128 gives 0x80000000, which roughly halves each alpha. Immutable input is first
	 * copied to a mutable ARGB_8888 bitmap.
	 */
	private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
		 if (!bitmap.isMutable()) {
			 bitmap = bitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
		 }
		 
		 Canvas canvas = new Canvas(bitmap);
		 // the lower 8 bits of opacity become the alpha byte
		 int mAlpha = (opacity & 0xff)<<24;
		 canvas.drawColor(mAlpha, PorterDuff.Mode.DST_IN);
		 
		 return bitmap;
		 
	}
	
	/**
	 * Turns each pixel pure black or white from its weighted luminance and raises alpha by 200,
	 * capped at 255. For example, RGB(100,150,50) with alpha 40 gives gray 29.99+88.05+5.7=123.74,
	 * truncated to 123, which is not above 128 and so becomes 0 (black), with alpha 240.
	 */
	final Bitmap convertBlackNWhite(Bitmap src) {
		Bitmap dst = src;
		if (!src.isMutable()) {
			dst = src.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
		}
		
		int width = src.getWidth();
		int height = src.getHeight();
		int pixel;
		int alpha, red, green, blue, gray = 0;

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {

				pixel = dst.getPixel(x, y);
				alpha = Color.alpha(pixel);

				red = Color.red(pixel);
				green = Color.green(pixel);
				blue = Color.blue(pixel);

				gray = (int) (0.2999 * red + 0.587 * green + 0.114 * blue);
				gray = (gray > 128) ? 255 : 0;

				alpha += 200;
				if (alpha > 255) {
				   alpha = 255;
				}
				dst.setPixel(x, y, Color.argb(alpha, gray, gray, gray));
				
			}
		}
		
		return dst;
	
	}

	/**
	 * result is HIVEADULT_AUTHORIZATION_RESULT_OK (0) or HIVEADULT_AUTHORIZATION_FAIL (-1000); msg
	 * is the server message or a fixed text.
	 */
	public interface OnHiveAdultAuthorizationListener {
		public abstract void onHiveAdultAuthorizationListener(int result, String msg);
	}

}
