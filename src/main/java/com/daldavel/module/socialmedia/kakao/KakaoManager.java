/*
 * Adapts the DefaultMedia contract to one shared Kakao SDK object, turning each request (login,
 * logout, unregister, friends, local user, messages, story posts) into a closure run on the
 * activity's UI thread or on a new thread. Results from those closures come back through
 * sendCallback, which reduces success flags and status codes to one error code and message,
 * updates the login flags, and passes them to resultPostSocialMedia. Access and refresh tokens are
 * stored in PropertyUtil as hex strings, encrypted with the device's ANDROID_ID, and setToken
 * restores them into the SDK. A URL-to-bytes image cache lives in imgMap and is serialized to a
 * private file. initialize, or login as a fallback, must create the static SDK object before the
 * other requests do anything.
 */
package com.daldavel.module.socialmedia.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;

import com.daldavel.module.crypt.Crypt;
import com.daldavel.module.socialmedia.DefaultMedia;
import com.daldavel.module.socialmedia.ImageFromUrlListner;
import com.daldavel.module.socialmedia.SocialMediaCallback;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoManager extends DefaultMedia{

	/**
	 * Kept from initialize so login can rebuild the SDK object when the static one is null;
	 * redirectUrl holds the value as passed, without the default scheme that initialize builds.
	 */
	private String clientId = null, clientSecret = null, redirectUrl = null;
    /**
     * Passed to the SDK's onActivityResult while a login request is pending.
     */
    KakaoResponseHandler mRegisterListener;

    /**
     * Private app file holding the serialized imgMap; savingFriendsData writes it,
     * loadingFriendsData reads it and deleteFriendsData removes it.
     */
    private final String fileName = "imgMap.dat";

    /**
     * Last reported login state; sendCallback compares it with each ONRESUME or ONACTIVITYRESULT
     * outcome so a LOGIN result is posted only when the state changes.
     */
    private volatile boolean isLogin = false;
    /**
     * Set by login and cleared when sendCallback handles LOGIN or a changed
     * ONRESUME/ONACTIVITYRESULT outcome; while set, onActivityResult forwards results to the SDK.
     */
    private boolean isRequestLoging = false;
    /**
     * Re-entry guards: friends ignores calls while friendsThreadLOCK is set, and
     * fastLoadingFriends ignores calls while isFastLoadingLOCK is set; setFriendsMapFromJson
     * raises or lowers the latter.
     */
    volatile boolean isFastLoadingLOCK = false, friendsThreadLOCK = false;
    
    /**
     * Image cache from image URL to raw bytes; as a Hashtable its single get and put calls are
     * synchronized, and loadingFriendsData replaces it as a whole.
     */
    Map imgMap = new Hashtable();

    /**
     * Shared by all instances and created at most once by createKakao.
     */
    static Kakao kakao = null;
    /**
     * Static, so setPostCallback works without an instance; onActivityResumed reads it after a
     * story post and then resets it to null.
     */
    static SocialMediaCallback.PostCallback postCallback = null;

    /**
     * Set when postStory queues the posting closure; the next onActivityResumed reports the post
     * result and clears it.
     */
    boolean isPosting = false;

    public KakaoManager(Activity activity, String userId) {
        super(activity, userId);
        SDKVersion = "1.2.5c";
        // runOnUiThread runs the setup closure at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new KakaoManagerClosure(this, activity));
    }

    /**
     * Builds an ARGB_8888 bitmap from packed 4-byte RGBA pixels, returning null for null or empty
     * input or a non-positive size. The array needs at least width*height*4 bytes, because getInt
     * reads at the absolute offset i*4 and throws past the end.
     */
    private Bitmap byteArrayToBitmap(byte[] byteArys, int width, int height) {
    	LogI("byteArrayToBitmap");
    	if (byteArys == null || !(byteArys.length > 0)	|| width <= 0	|| height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ByteBuffer buffer = ByteBuffer.wrap(byteArys);
		buffer.order(ByteOrder.BIG_ENDIAN);

		// rotate each RGBA pixel into ARGB order
		int[] pixels = new int[width*height];
		for (int i=0 ; i<pixels.length ; i++)
	        pixels[i] = buffer.getInt(i*4)<<24 |  (buffer.getInt(i*4) >>> 8);
	    // Stride equals width because the pixel array has no padding between rows.
	    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
    }

	@Override
	@Deprecated
	protected boolean canGiveItem() {
		LogI("canGiveItem");
		return false;
	}

	@Override
	@Deprecated
	protected void checkBanner() {
		LogI("checkBanner");
	}

	@Override
	@Deprecated
	protected boolean clickBanner(String bannerId) {
		LogI("clickBanner");
		return false;
	}

	/**
	 * Overwrites the stored client id and both tokens with empty strings, which getAccessToken and
	 * setToken treat as absent, then drops the image cache from memory and disk.
	 */
	private void clearRegistration() {
		LogI("clearRegistration");
		propertyUtil = PropertyUtil.getInstance(activity);
		propertyUtil.loadProperty();

		String clientId = "";
    	String accessToken = "";
    	String refreshToken = "";
		propertyUtil.setProperty("clientId", clientId);
		propertyUtil.setProperty("accessToken", accessToken);
    	propertyUtil.setProperty("refreshToken", refreshToken);
    	propertyUtil.storeProperty(null);

    	LogI("deleteFriendsData : " + deleteFriendsData());
    }

    /**
     * Encodes to UTF-8 bytes and decodes them again; on any exception, including a null input, the
     * original value is returned unchanged.
     */
    final String convertUTF8(String invalidUTF8){

    	String returnValue = invalidUTF8;
		try {
			returnValue = new String(invalidUTF8.getBytes("UTF-8"), "UTF-8");
		} catch (Exception e) {
			LogI("convertUTF8 : " + e.toString());
		}
		return returnValue;
    }

    /**
     * Builds the shared SDK object only when none exists, so later calls with other credentials
     * keep the first instance; it sets the release log level and attaches a token listener built
     * from the activity and client id.
     */
    private static void createKakao(Activity activity, String clientId, String clientSecret, String redirectUrl) {
    	LogI("createKakao");
    	if(kakao == null) {
    		try {
    			kakao = new Kakao(activity, clientId, clientSecret, redirectUrl);
				} catch (Exception e) {
					e.printStackTrace();
					LogI("createKakao : " + e.toString());
				}
    		kakao.setLogLevel(Kakao.LogLevel.Release);

    		KakaoManagerClosure2 tokenListener = new KakaoManagerClosure2(activity, clientId);
    		kakao.setTokenListener(tokenListener);
    	}
    }

    /**
     * Clears the in-memory map and deletes the file, returning true only if deleteFile did, so a
     * missing file gives false. It shares this instance's monitor with the load and save methods,
     * so none of them runs at the same time as another.
     */
    private synchronized boolean deleteFriendsData() {
    	LogI("deleteFriendsData");

    	boolean isSuccess = false;

		try {
			imgMap.clear();
			isSuccess = activity.deleteFile(fileName);
		} catch (Exception e) {}

		return isSuccess;
    }

    @Override
    protected void destroy() {
    	LogI("destroy");
	}

	private void fastLoadingFriends() {
		LogI("fastLoadingFriends");

		if (isFastLoadingLOCK) {
			LogI("fastLoading is running");
		} else {
			// Runs only when no fast load holds the lock; setFriendsMapFromJson decides when the
			// lock is held.
			activity.runOnUiThread(new KakaoManagerClosure15(this));
		}
	}

    /**
     * Null until createKakao has built the SDK object.
     */
    public static Kakao getKakao() {
    	return kakao;
    }

    @Override
    protected void guestLogin() {
    }

	@Override
	protected void friends() {
		LogI("kakaoFriends");

		if(friendsThreadLOCK){
			LogI("kakaoFriends is running");
		}else if(kakao == null){
			LogI("kakao is null");
		}else{
			// Set before the closure is queued so a second call is ignored; on failure
			// sendCallback clears it.
			friendsThreadLOCK = true;

			activity.runOnUiThread(new KakaoManagerClosure8(this));
		}
	}

	/**
	 * Returns the decrypted access token, or null when none is stored. The stored hex string is
	 * turned into bytes and decrypted with the bytes of the device's ANDROID_ID string as the key.
	 */
	@Override
	protected String getAccessToken() {
		LogI("getAccessToken");
    	String token = null;
		propertyUtil = PropertyUtil.getInstance(activity);
		propertyUtil.loadProperty();

		String accessToken = propertyUtil.getProperty("accessToken");

		LogI("Encrypt_accessToken : " + accessToken);

		if (!TextUtils.isEmpty(accessToken)) {
			byte[] decrypt = Crypt.Decrypt(Crypt.hexToByteArray(accessToken), Settings.Secure
		               .getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());
			token = Crypt.byt2str(decrypt);
		}

		return token;
	}

	@Override
	protected void getUserImgFromUrl(int appType, String userId, String imgUrl, int reqCode, ImageFromUrlListner mListener,
			int width, int height) {
		LogI("getUserImgFromUrl");

		LogI("imgType : "+appType);
		LogI("url : "+imgUrl);
		LogI("width : "+width);
		LogI("height : "+height);

		// Null when this URL has not been cached; the worker thread receives it as is.
		byte[] imgbytes = (byte[]) imgMap.get(imgUrl);

		// This call returns without waiting for the thread or for the listener to be notified.
		new KakaoManagerClosure12(this, imgbytes, appType, userId, reqCode, mListener, width, height, imgUrl).start();
	}

	/**
	 * Stores the credentials, creates the SDK object if needed and restores saved tokens into it.
	 * It returns true only when the SDK then reports tokens, and in that case it also reloads the
	 * cached images.
	 */
	@Override
	protected boolean initialize(String clientId, String clientSecretKey, String redirectUrl) {
		LogI("kakaoInitialize");
		boolean check = false;

		this.clientId = clientId;
		this.clientSecret = clientSecretKey;
		this.redirectUrl = redirectUrl;

		if(TextUtils.isEmpty(redirectUrl))
			redirectUrl = "kakao" + clientId + "://exec";

		LogI("ClientID : "+clientId+", Url : "+redirectUrl);

		createKakao(activity, clientId, clientSecretKey, redirectUrl);
		setToken();

		if(kakao.hasTokens()) {
			check = true;
			loadingFriendsData();
		}

		return check;
	}

	@Override
	protected void localUser(){
		LogI("kakaoLocalUser");
		if(kakao == null){
			LogI("kakao is null");
		}else{
			activity.runOnUiThread(new KakaoManagerClosure7(this));
		}
	}

	@Override
	protected void login() {
		LogI("kakaoLogin");
		isRequestLoging = true;

		if(kakao == null) {
			LogI("kakao is null");
			createKakao(activity, clientId, clientSecret, redirectUrl);
			setToken();
		}

		if(kakao.hasTokens()) {
			activity.runOnUiThread(new KakaoManagerClosure3(this));
		} else {
			LogI("call Login");
			activity.runOnUiThread(new KakaoManagerClosure4(this));
		}
	}

	@Override
	protected void logout() {
		LogI("kakaoLogout");
		// Stored tokens and the cache are wiped first, so the local session is gone even when no
		// SDK object exists.
		clearRegistration();

		if(kakao == null) {
			LogI("kakao is null");
		} else {
			activity.runOnUiThread(new KakaoManagerClosure5(this));
		}
	}

	/**
	 * Replaces imgMap with the Hashtable read from the private file and returns true; if the file
	 * is missing or unreadable, the current map stays and false is returned.
	 */
	private synchronized boolean loadingFriendsData() {
		LogI("loadingFriendsData");
		ObjectInputStream ois = null;
		boolean isSuccess = false;

		try {
			FileInputStream fis = activity.openFileInput(fileName);
			ois = new ObjectInputStream(fis);

			if(imgMap == null) {
				imgMap = new Hashtable();
			}
			imgMap = (Hashtable) ois.readObject();
			ois.close();
			isSuccess = true;
			LogI("loadingFriendsData is true");
		} catch (Exception e) {
			e.printStackTrace();
			LogI("loadingFriendsData is false");
		} finally {
			// Also reached after the close in the try block; it closes the stream on the paths
			// where readObject or the cast threw.
			if(ois != null) {
				try {
					ois.close();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}

		return isSuccess;
	}

	@Override
	protected void oldUser(){}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogI("onActivityResult");
		if(kakao != null) {
			if(isRequestLoging)
				kakao.onActivityResult(requestCode, resultCode, data, activity, mRegisterListener);
		}
	}

	@Override
	protected void onActivityResumed() {
		// After a story post, reports the result given through setPostCallback, or a canceled
		// result with status -99999 when none arrived, then resets both so later resumes report
		// nothing.
		LogI("onActivityResumed");

		if(kakao != null) {
			kakao.hasTokens();
		}

		if(isPosting){
			if(postCallback != null){
				sendCallback(SocialMediaListnerType.POSTSTORY, postCallback.getIsSuccess(), postCallback.getHttpStatus(), postCallback.getKakaoStatus(), postCallback.getResult());
			}else{
				JSONObject result = new JSONObject();

				try {
					result.put("status", -99999);
					result.put("message", "User Canceled.");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				sendCallback(SocialMediaListnerType.POSTSTORY, false, -99999, -99999, result);
			}

			isPosting = false;
			postCallback = null;
		}
	}

	@Override
	protected void postStory(Bitmap postImg, byte[] bytePostImg, int width, int height, String postMsg) {
		LogI("kakaoPostStory");

		this.postMsg = convertUTF8(postMsg);
		LogI("postMsg : " + this.postMsg);

		Bitmap postBitmap = null;

		if (bytePostImg != null) {
			postBitmap = byteArrayToBitmap(bytePostImg, width, height);
		} else {
			postBitmap = postImg;
		}

		if (postImg == null)
			LogI("bitmapPostImg is null. now, bytePostImg process");

		if (postBitmap == null) {
			LogI("postBitmap is null");

			JSONObject result = new JSONObject();
			try {
				result.put("status", -99998);
				result.put("message", "Image is nothing.");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			sendCallback(SocialMediaListnerType.POSTSTORY, false, -99998, -99998, result);
		} else {
			// Set before queuing so the onActivityResumed that follows the share flow reports the
			// outcome.
			isPosting = true;

			activity.runOnUiThread(new KakaoManagerClosure11(this, postBitmap));
		}
	}

	@Override
	protected void sendLinkMessage(String pid, String msg, Bitmap image, byte[] imgaeBytes, int imgType, int imgWidth, int imgHeight, String linkKey, String url) {
		LogI("kakaoSendLinkMessage");
		sendMessages(KakaoManager.SendMessageType.SENDLINKMESSAGE, pid, msg, image, imgaeBytes, imgType, imgWidth, imgHeight, linkKey, url);
	}

	@Override
	protected void sendMessage(String pid, String msg, String url) {
		LogI("kakaoSendMessage");
		// A plain message has no image, template id or sizes, so those are passed as null or zero.
		sendMessages(KakaoManager.SendMessageType.SENDMESSAGE, pid, msg, null, null, 0, 0, 0, null, url);
	}

	/**
	 * Turns the inputs into SDK parameters for one of two message kinds and queues the send on the
	 * UI thread; with no SDK object it only logs, and no callback is sent.
	 */
	private void sendMessages(final KakaoManager.SendMessageType eneumType, final String pid, String msg, Bitmap image,
			byte[] imageBytes, int imgType, int imgWidth, int imgHeight, final String linkKey, final String execUrl) {
		LogI("sendMessages : " + eneumType.name());
		if(kakao == null){
			LogI("kakao is null");
		}else{
			final String url;
			if(execUrl == null)
				url = "";
			else
				url = execUrl;

			LogI("user_id : "+pid+", msg : "+msg+", url : "+url+", templateId : "+linkKey);

			if(imageBytes != null) {
				// Raw bytes replace any given Bitmap; a bad size makes byteArrayToBitmap return
				// null, leaving no image.
				image = byteArrayToBitmap(imageBytes, imgWidth, imgHeight);
			}

			switch (eneumType) {
				case SENDMESSAGE:
					// Both entries carry the same execute URL, one for Android phones and one for
					// iOS phones.
					ArrayList executionParams = new ArrayList();

					Map<String, String> androidParam = new HashMap();
					androidParam.put("os", "android");
					androidParam.put("devicetype", "phone");
					androidParam.put("executeurl", url);
					executionParams.add(androidParam);

					Map<String, String> iosParam = new HashMap();
					iosParam.put("os", "ios");
					iosParam.put("devicetype", "phone");
					iosParam.put("executeurl", url);
					executionParams.add(iosParam);

					activity.runOnUiThread(new KakaoManagerClosure9(this, pid, msg, executionParams));
					break;

				case SENDLINKMESSAGE:
					Map templateParam = new HashMap();

					if(TextUtils.isEmpty(msg)){
						// An empty or null msg is stored under message as is, without JSON
						// parsing.
						templateParam.put("message", msg);
					}else{
						JSONObject jsonObj = null;
						Iterator keys = null;

						try {
							// A non-empty msg must be a JSON object whose top-level fields become
							// template parameters, e.g. {"name":"A","score":5} adds name=A and
							// score=5 as strings.
							jsonObj = new JSONObject(msg);
							keys = jsonObj.keys();
						} catch (Exception e) {
							LogI("convert json exception : "+e.toString());

							JSONObject result = new JSONObject();
							try {
								result.put("status", -99997);
								result.put("message", "Json Message Error.");
							} catch (JSONException e1) {
								e.printStackTrace();
							}

							sendCallback(SocialMediaListnerType.SENDLINKMESSAGE, false, -99997, -99997, result);
						}

						// keys stays null after a parse failure, so no fields are copied; the
						// -99997 callback has already been sent.
						if(null != keys){
							while(keys.hasNext()){
								String key = keys.next().toString();
								String value = jsonObj.optString(key);

								LogI("key : "+key+", value : "+value);
								templateParam.put(key, value);
							}
						}
					}

					// Added after the JSON fields, so a msg field named executeurl is overwritten
					// by url.
					templateParam.put("executeurl", url);
					if(image != null)
						templateParam.put("image", image);

					activity.runOnUiThread(new KakaoManagerClosure10(this, image, pid, linkKey, templateParam));
					break;

				default:
					break;
			}
		}
	}

	@Override
	@Deprecated
	protected void sendPaymentInfo(String pid, float amount, String currencyCode) {
		LogI("sendPaymentInfo");
	}

	/**
	 * Handles the result of every request: it reduces the inputs to one error code and message,
	 * updates the login flags, and posts a result for each request kind.
	 */
	final void sendCallback(SocialMediaListnerType eneumType, boolean isSuccess, int httpStatus, int kakaoStatus, JSONObject result) {
		LogI("sendCallback : " + eneumType + ", isSuccess : " + isSuccess + ", json : " + (result != null ? result.toString() : null));
		LogI("sendCallback httpStatus : " + httpStatus + ", kakaoStatus : " + kakaoStatus);

		// Status -400 drops both the stored tokens and the SDK's tokens, so the next login starts
		// without them.
		if (kakaoStatus == -400) {
			clearRegistration();
			if(kakao != null)
				kakao.setTokens(null, null);
		}

		// Error code rule: on success it is kakaoStatus; on failure it is result's status field
		// when present, else kakaoStatus if negative, else -500. E.g. a failure with result
		// {status:-99997} gives -99997, and a failure with null result and kakaoStatus 401 stays
		// -500.
		int resultError = -500;
		String resultMessage = "";

		if(!isSuccess) {
			if(result != null) {
				try {
					if (result.optString("message") != null)
						resultMessage = result.optString("message");
					// A non-numeric status makes Integer.valueOf throw; the catch keeps -500 but
					// keeps any message already read.
					if ( !TextUtils.isEmpty(result.optString("status")) )
						resultError = Integer.valueOf(result.optString("status"));
				} catch (Exception e) {
					LogI(e.toString());
				}
				LogI("Error Message : " + resultMessage);
			}else {
				if (kakaoStatus < 0)
					resultError = kakaoStatus;
			}
		}else{
			resultError = kakaoStatus;
		}

		switch (eneumType) {
		case LOGIN:
			isLogin = isSuccess;
			isRequestLoging = false;
			resultPostSocialMedia(SocialMediaListnerType.LOGIN, resultError, resultMessage, result, null, getAccessToken());
			break;
		case LOGOUT:
			isLogin = false;
			resultPostSocialMedia(SocialMediaListnerType.LOGOUT, resultError, resultMessage, result, null, null);
			break;
		case UNREGISTER:
			isLogin = false;
			resultPostSocialMedia(SocialMediaListnerType.UNREGISTER, resultError, resultMessage, result, null, null);
			break;
		case LOCALUSER:
			// Success data is processed on a new thread; only failures are posted directly here.
			if(isSuccess){
				new KakaoManagerClosure13(this, result, resultError).start();
			}else{
				resultPostSocialMedia(SocialMediaListnerType.LOCALUSER, resultError, resultMessage, result, null, null);
			}
			break;
		case FRIENDS:
			if(isSuccess){
				new KakaoManagerClosure14(this, result, resultError).start();
			}else{
				resultPostSocialMedia(SocialMediaListnerType.FRIENDS, resultError, resultMessage, result, null, null);
				// This path releases the friends lock only on failure.
				friendsThreadLOCK = false;
			}
			break;
		case SENDMESSAGE:
			resultPostSocialMedia(SocialMediaListnerType.SENDMESSAGE, resultError, resultMessage, result, null, null);
			break;
		case POSTSTORY:
			resultPostSocialMedia(SocialMediaListnerType.POSTSTORY, resultError, resultMessage, result, null, null);
			break;
		case SENDPAYMENTINFO:
			resultPostSocialMedia(SocialMediaListnerType.SENDPAYMENTINFO, resultError, resultMessage, result, null, null);
			break;
		case CHECKBANNER:
			resultPostSocialMedia(SocialMediaListnerType.CHECKBANNER, resultError, resultMessage, result, null, null);
			break;
		case SENDLINKMESSAGE:
			resultPostSocialMedia(SocialMediaListnerType.SENDLINKMESSAGE, resultError, resultMessage, result, null, null);
			break;
		case ONRESUME:
			// Resume and activity-result outcomes are reported as LOGIN only when they change the
			// login state, so repeated resumes in the same state post nothing.
			if(isLogin != isSuccess){
				isLogin = isSuccess;
				isRequestLoging = false;
				resultPostSocialMedia(SocialMediaListnerType.LOGIN, resultError, resultMessage, result, null, getAccessToken());
			}else{
				LogI("ONRESUME isLogin == isSuccess");
			}
			break;
		case ONACTIVITYRESULT:
			if(isLogin != isSuccess){
				isLogin = isSuccess;
				isRequestLoging = false;
				resultPostSocialMedia(SocialMediaListnerType.LOGIN, resultError, resultMessage, result, null, getAccessToken());
			}else{
				LogI("ONACTIVITYRESULT isLogin == isSuccess");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Serializes the whole imgMap to the private file, replacing its contents, and returns false
	 * on any I/O or serialization error; it shares the instance monitor with load and delete.
	 */
	final synchronized boolean savingFriendsData() {
		LogI("savingFriendsData");
		ObjectOutputStream oos = null;
		boolean isSuccess = false;

		try {
			FileOutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(imgMap);

			isSuccess = true;
			LogI("savingFriendsData is true");
		} catch (Exception e) {
			e.printStackTrace();
			LogI("savingFriendsData is false");
		} finally {
			if(oos != null){
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return isSuccess;
	}

	/**
	 * A true resetFlag raises isFastLoadingLOCK and processes data on a new thread; false only
	 * lowers the lock.
	 */
	final void setFriendsMapFromJson(boolean resetFlag, JSONObject data){
		LogI("setFriendsMapFromJson");

		if(resetFlag){
			isFastLoadingLOCK = true;
			new KakaoManagerClosure16(this, data).start();
		}else{
			isFastLoadingLOCK = false;
		}
	}

	/**
	 * Decrypts both stored tokens the way getAccessToken does and hands them to the SDK, passing
	 * null for any token not stored; the SDK object must already exist.
	 */
	private void setToken() {
		propertyUtil = PropertyUtil.getInstance(activity);
		propertyUtil.loadProperty();

        String encrypted = propertyUtil.getProperty("accessToken");
        String encrypted2 = propertyUtil.getProperty("refreshToken");

        LogI("Encrypt accessToken : " + (TextUtils.isEmpty(encrypted) ? null : encrypted));
        LogI("Encrypt refreshToken : " + (TextUtils.isEmpty(encrypted) ? null : encrypted2));

        String textDecrypt = null, textDecrypt2 = null;
        if (!TextUtils.isEmpty(encrypted)) {
            byte[] decrypt = Crypt.Decrypt(Crypt.hexToByteArray(encrypted), Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());
            textDecrypt = Crypt.byt2str(decrypt);
        }

        if (!TextUtils.isEmpty(encrypted2)) {
            byte[] decrypt2 = Crypt.Decrypt(Crypt.hexToByteArray(encrypted2), Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());
            textDecrypt2 = Crypt.byt2str(decrypt2);
        }

        kakao.setTokens(TextUtils.isEmpty(encrypted) ? null: textDecrypt, !TextUtils.isEmpty(encrypted2) ? textDecrypt2 : null);
	}

	@Override
	protected void unregister() {
		LogI("kakaoUnregister");
		clearRegistration();

		if(kakao == null) {
			LogI("kakao is null");
		} else {
	    	activity.runOnUiThread(new KakaoManagerClosure6(this));
		}
	}

	@Override
	protected void uninitialize() {
		LogI("uninitialize");
	}

	/**
	 * Selects the branch taken in sendMessages.
	 */
	public static enum SendMessageType {
		SENDMESSAGE, SENDLINKMESSAGE
	}

	/**
	 * Stores the post outcome that the next onActivityResumed reads; being static, it is shared by
	 * all instances.
	 */
	public static void setPostCallback(SocialMediaCallback.PostCallback postCallback){
		KakaoManager.postCallback = postCallback;
	}
}
