package com.daldavel.module.mercury;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;

import com.daldavel.module.manager.NetworkTimeChecker;
import com.daldavel.module.manager.NetworkTimeoutProperties;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mercury: the promotion views (full banner, notice/event main page, notice only, custom views) shown as web
 * pages from the promotion server, their badges, and the review / more-games popups.
 *
 * Show codes: -11 full banner, -12 notice, -13 event, -14/-15 forced notice/event, -16/-17 notice only
 * (forced), a positive custom view id. Badge codes: -20 init (full banner), -21 button (main page),
 * -22 notice (notice only), a custom view id; -23 no badge.
 * Callback codes: 2/4/6/8/10 view closed (init, button, notice, custom, custom_view), 12 review popup done,
 * 14/15 more-games popup done (15: the user chose to close the game), 16 network disconnected.
 */
public class Mercury {
   public static Mercury instance = null;
   static Logger logger = LoggerGroup.createLogger(Constants.TAG);

   static final int MERCURY_API_REVIEW = -3;
   static final int MERCURY_LOGGING_REVIEW = -4;
   static final int MERCURY_API_MOREGAMES = -5;
   static final int MERCURY_LOGGING_MOREGAMES = -6;

   private static final int BADGE_NONE = -23;
   private static final int BADGE_SEEN = -24;
   private static final int BADGE_NEW = -25;

   /* the page load timer of the web view (MercuryClosure13, Mercury$13$1) */
   static Timer timer = null;
   static boolean isTimerRunning = false;
   static int flowTime = 0;
   static int currentTimeout = 0;
   /* pages of the current show already opened */
   static int openedWebviewCnt = 0;
   static boolean isPopupOpened = false;

   Activity activity;
   MercuryNetwork network;
   PropertyUtil propertyUtil;
   NetworkTimeChecker networkTimeChecker;
   MercuryDialog mercuryDialog = null;
   MercuryPopupDialog popupDialog = null;

   int requestedCustomViewID = 0;
   boolean bShowRequested = false;
   int webViewCount = 0;
   int webViewShow = 0;
   int webViewShowType = 0;
   JSONArray webViewJSONArr = null;

   private Mercury$MercuryCB mCB = null;
   Mercury$MercuryCB mCBforShowRequest = null;
   private Mercury$MercuryCBWithData mCBWithData = null;
   private int showType = 0;
   /* badge code -> revision of the server's content, from the last answers */
   private final Map<Integer, Integer> badgeInfo = new HashMap<Integer, Integer>();

   public Mercury(Activity activity) {
      logger.d("Mercury", "create Mercury : " + Constants.Version);
      instance = this;
      this.activity = activity;
      NetworkTimeoutProperties.setContext(activity);
      NetworkTimeoutProperties.loadProperties();
      String webViewTimeout = NetworkTimeoutProperties.getProperty(NetworkTimeoutProperties.MERCURY_NETWORK_WEBVIEW);
      networkTimeChecker = new NetworkTimeChecker(3, webViewTimeout == null ? 10000 : Integer.parseInt(webViewTimeout));
      network = new MercuryNetwork(activity);
      propertyUtil = new PropertyUtil(activity, Constants.TAG);
   }

   /** The user the views are shown to; a new user starts with no view seen. */
   public static void setUid(String uid) {
      MercuryData.set(MercuryData.UID, uid);
      if (instance != null && uid != null && !uid.equals(instance.propertyUtil.getProperty("uid"))) {
         instance.propertyUtil.setProperty("uid", uid);
         new MercuryClosure3(instance).start();
      }
   }

   public void setIsUsingStaging(boolean useStaging) {
      network.useStaging = useStaging;
   }

   public void setLogged(boolean isLogged) {
      logger.setLogged(isLogged);
   }

   public void setCallBack(Mercury$MercuryCB callback) {
      mCB = callback;
   }

   public void setUseHiveModule(boolean useHiveModule) {
      MercuryData.set(MercuryData.HIVE_MODULE, useHiveModule ? "Y" : "N");
   }

   public void mercuryShowEx(String uid, int showType, String info) {
      logger.d("Mercury", "mercuryShowEx showType : " + showType);
      MercuryData.set(MercuryData.UID, uid);
      MercuryData.set(MercuryData.ADDITIONAL_INFO, info);
      MercuryData.set(MercuryData.ACTION, actionOf(showType));
      this.showType = showType;
      requestedCustomViewID = 0;
      bShowRequested = true;
      mCBforShowRequest = mCB;
      new MercuryClosure6(this, showType).start();
   }

   public void mercuryGetCustomViewInfo(String uid, int viewId, Mercury$MercuryCBWithData callback) {
      logger.d("Mercury", "mercuryGetCustomViewInfo viewId : " + viewId);
      MercuryData.set(MercuryData.UID, uid);
      MercuryData.set(MercuryData.ADDITIONAL_INFO, null);
      mCBWithData = callback;
      requestedCustomViewID = viewId;
      bShowRequested = true;
      new MercuryClosure6(this, viewId).start();
   }

   public void mercuryGetBadge(int badgeType) {
      logger.d("Mercury", "mercuryGetBadge : " + badgeType);
      new MercuryClosure4(this, badgeType).start();
   }

   /** -25 when the server has content for this badge that the user has not been shown yet. */
   public int mercuryGetBadgeType(int badgeType) {
      Integer revision;
      synchronized (badgeInfo) {
         revision = badgeInfo.get(badgeType);
      }
      if (revision == null || revision <= 0) {
         return BADGE_NONE;
      }
      String seen = propertyUtil.getProperty(String.valueOf(badgeType));
      return seen == null || Integer.parseInt(seen) < revision ? BADGE_NEW : BADGE_SEEN;
   }

   public void showReviewPopup(String uid, String vid, String did) {
      requestPopup(uid, vid, did, MERCURY_API_REVIEW);
   }

   public void showMoregamesPopup(String uid, String vid, String did) {
      requestPopup(uid, vid, did, MERCURY_API_MOREGAMES);
   }

   private void requestPopup(String uid, String vid, String did, int type) {
      if (isPopupOpened) {
         logger.d("Mercury", "popup is already opened");
         return;
      }
      isPopupOpened = true;
      MercuryData.set(MercuryData.UID, uid);
      MercuryData.set(MercuryData.VID, vid);
      MercuryData.set(MercuryData.DID, did);
      new MercuryClosure5(this, type).start();
   }

   /** Closes the open views and popup (the user left them for another part of the game). */
   public void closeAllDialog() {
      logger.d("Mercury", "closeAllDialog");
      bShowRequested = false;
      if (mercuryDialog != null) {
         mercuryDialog.cancel();
      }
      if (popupDialog != null) {
         if (popupDialog.popupType == MercuryPopupDialog.MERCURY_POPUP_MOREGAMES) {
            callback(14);
         }
         popupDialog.close();
         popupDialog = null;
      }
   }

   void callback(int resultCode) {
      logger.d("Mercury", "callback : " + resultCode);
      Mercury$MercuryCB cb = mCBforShowRequest != null ? mCBforShowRequest : mCB;
      if (cb != null) {
         cb.mercuryCallBack(resultCode);
      }
   }

   void callbackWithData(JSONObject data) {
      requestedCustomViewID = 0;
      if (mCBWithData != null) {
         mCBWithData.mercuryCallBackWithData(data.optInt("error", -1), data.toString());
      }
   }

   /* network thread: the answer to a show request is in webView* */
   void show() {
      openedWebviewCnt = 0;
      MercuryData.set(MercuryData.ACTION, actionOf(webViewShowType));
      if (webViewShow == 0) {
         sendCloseCallback();
         return;
      }
      activity.runOnUiThread(new MercuryClosure9(this));
   }

   /* UI thread: opens the next page of the show */
   void loadDialog() {
      JSONObject page = webViewJSONArr == null ? null : webViewJSONArr.optJSONObject(openedWebviewCnt);
      String url = page == null ? "" : page.optString("url");
      if (url.length() == 0) {
         sendCloseCallback();
         return;
      }
      mercuryDialog = new MercuryDialog(this, url);
      mercuryDialog.show();
      startTimer();
   }

   /* UI thread: a page of the show was closed */
   void onDialogClosed(MercuryDialog dialog) {
      if (dialog != mercuryDialog) {
         return;
      }
      stopTimer();
      mercuryDialog = null;
      openedWebviewCnt++;
      if (bShowRequested && openedWebviewCnt < webViewCount) {
         loadDialog();
      } else {
         sendCloseCallback();
      }
   }

   private void startTimer() {
      stopTimer();
      currentTimeout = (int) networkTimeChecker.getTimeToWait();
      timer = new Timer(true);
      timer.schedule(new MercuryClosure13(this), 1000, 1000);
      isTimerRunning = true;
   }

   /* the page has loaded, or its dialog is gone */
   void stopTimer() {
      if (timer != null) {
         timer.cancel();
         timer = null;
      }
      isTimerRunning = false;
      flowTime = 0;
   }

   /* UI thread: the page did not load in time */
   void showErrorDlg() {
      MercuryDialog dialog = mercuryDialog;
      mercuryDialog = null;
      dialog.dismiss();
      MercuryDialog.showNetworkError(this);
   }

   void sendCloseCallback() {
      bShowRequested = false;
      activity.runOnUiThread(new MercuryClosure12(this));
   }

   void sendNetworkDisconnectCallback() {
      bShowRequested = false;
      activity.runOnUiThread(new MercuryClosure8(this));
   }

   void sendNetworkDisconnectCallbackForPromotionPopup() {
      activity.runOnUiThread(new MercuryClosure7(this));
   }

   void sendCloseCallbackForPopup(int mercuryRequestType) {
      activity.runOnUiThread(new MercuryClosure11(this, mercuryRequestType));
   }

   /** Logs the button the user pressed in the review (0) or more-games (1) popup; the popup closes after. */
   public void sendPopoupLogging(int popupType) {
      if (popupDialog == null) {
         return;
      }
      MercuryData.set(MercuryData.BUTTON, popupDialog.getUserInput(popupType));
      new MercuryClosure5(this, popupType == MercuryPopupDialog.MERCURY_POPUP_REVIEW
            ? MERCURY_LOGGING_REVIEW : MERCURY_LOGGING_MOREGAMES).start();
   }

   public void openUrl(String url, Mercury$VIEW_TYPE viewType) {
      logger.d("Mercury", "openUrl : " + url + ", " + viewType);
      if (viewType == Mercury$VIEW_TYPE.ACTIVITY_TYPE) {
         activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      } else {
         new MercuryDialog(this, url).show();
      }
   }

   void cacheBadgeInfo(JSONObject json) {
      JSONObject badge = json.optJSONObject("badge");
      if (badge == null) {
         return;
      }
      synchronized (badgeInfo) {
         Iterator<String> keys = badge.keys();
         while (keys.hasNext()) {
            String key = keys.next();
            try {
               badgeInfo.put(Integer.valueOf(key), badge.optInt(key));
            } catch (NumberFormatException e) {
               logger.w("badge key : " + key);
            }
         }
      }
   }

   /* a show request was answered: its view counts as seen from now on */
   void handleBadgeInfo(JSONObject json) {
      if (requestedCustomViewID != 0 || json.optInt("error", -1) != 0) {
         return;
      }
      int badgeType = badgeTypeOf(showType);
      Integer revision;
      synchronized (badgeInfo) {
         revision = badgeInfo.get(badgeType);
      }
      if (revision != null) {
         propertyUtil.setProperty(String.valueOf(badgeType), String.valueOf(revision));
         propertyUtil.storeProperty(null);
      }
   }

   /* a badge request was answered: reports the badge, or -23 when there is none */
   void handleBadgeInfo(JSONObject json, int badgeType) {
      if (json.optInt("error", -1) == 0 && mercuryGetBadgeType(badgeType) != BADGE_NONE) {
         activity.runOnUiThread(new MercuryClosure10(this, actionOf(badgeType), badgeType));
      } else {
         activity.runOnUiThread(new MercuryClosure10(this, "none", BADGE_NONE));
      }
   }

   private static String actionOf(int type) {
      switch (type) {
      case -11:
      case -20:
         return "init";
      case -12:
      case -13:
      case -14:
      case -15:
      case -21:
         return "button";
      case -16:
      case -17:
      case -22:
         return "notice";
      default:
         return "custom";
      }
   }

   private static int badgeTypeOf(int showType) {
      switch (showType) {
      case -11:
         return -20;
      case -12:
      case -13:
      case -14:
      case -15:
         return -21;
      case -16:
      case -17:
         return -22;
      default:
         return showType;
      }
   }

   public boolean isTablet() {
      int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
   }

   public Point getScreenSize() {
      Point size = new Point();
      activity.getWindowManager().getDefaultDisplay().getSize(size);
      return size;
   }

   public int getScreenOrientation() {
      return activity.getResources().getConfiguration().orientation;
   }

   public void onActivityResumed() {
      if (mercuryDialog != null) {
         mercuryDialog.webView.onResume();
      }
   }

   public void onActivityPaused() {
      if (mercuryDialog != null) {
         mercuryDialog.webView.onPause();
      }
   }

   public void onActivityStarted() {
   }

   public void onActivityStopped() {
   }

   public void onActivityRestarted() {
   }

   public void onActivityDestroyed() {
      stopTimer();
      if (mercuryDialog != null) {
         mercuryDialog.dismiss();
         mercuryDialog = null;
      }
      if (popupDialog != null) {
         popupDialog.dismiss();
         popupDialog = null;
      }
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
   }

   public void onWindowFocusChanged(boolean hasFocus) {
   }

   public void onNewIntent(Intent intent) {
   }

   /** Mercury's own settings file: the views the user has seen (badge code -> revision) and the user. */
   static class PropertyUtil {
      private final File file;
      private final Properties properties = new Properties();

      PropertyUtil(Context context, String name) {
         file = new File(context.getFilesDir(), name + ".properties");
         if (file.exists()) {
            FileInputStream in = null;
            try {
               in = new FileInputStream(file);
               properties.load(in);
            } catch (IOException e) {
               e.printStackTrace();
            } finally {
               if (in != null) {
                  try {
                     in.close();
                  } catch (IOException e) {
                  }
               }
            }
         }
      }

      synchronized String getProperty(String key) {
         return properties.getProperty(key);
      }

      synchronized void setProperty(String key, String value) {
         properties.setProperty(key, value);
      }

      synchronized void storeProperty(String comment) {
         FileOutputStream out = null;
         try {
            out = new FileOutputStream(file);
            properties.store(out, comment);
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            if (out != null) {
               try {
                  out.close();
               } catch (IOException e) {
               }
            }
         }
      }
   }
}
