package com.daldavel.module.socialmedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.daldavel.module.manager.AppStateAdapter;
import com.daldavel.module.manager.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.view.SurfaceViewWrapper;

/**
 * Facade that loads one platform manager by reflection and forwards each call to it only while
 * initialized. Results reach either the callback or the native side, depending on the constructor
 * used.
 */
public class SocialMedia extends AppStateAdapter implements Modulable {

	/**
	 * Returned by getVersion() and written to the log line at initialize.
	 */
	public static String Version = "1.3.0";
	
	public static final int Kakao = 1;
	@Deprecated 
	public static final int Facebook = 2;
	@Deprecated 
	public static final int GooglePlus = 3;

	/**
	 * Format codes passed on as automaticParsingFormat or imageFormat. A value of 0 matches none
	 * of them.
	 */
	public static final int SocialMedia_JPEG = 1;
	public static final int SocialMedia_PNG = 2;
	public static final int SocialMedia_RGBA = 3;
	@Deprecated
	public static final int SocialMedia_ARGB = 4;

	protected static String c2sAppId = null;

	static protected Logger logger = null;

	protected DefaultMedia socialMedia = null;
	protected Activity activity = null;
	protected SocialMediaCallback socialMediaCallback = null;
	protected SurfaceViewWrapper surfaceViewWrapper = null;

	private boolean isInitialized = false;
	private int initializedTarget = 0;

	/** Constructor
	 */
	private SocialMedia(Activity activity, SocialMediaCallback socialMediaCallback, SurfaceViewWrapper surfaceViewWrapper) {
		// The logger is static and is replaced by every construction, so all instances share the
		// most recent one.
		logger = LoggerGroup.createLogger("SocialMedia");
		this.activity = activity;
		this.socialMediaCallback = socialMediaCallback;
		this.surfaceViewWrapper = surfaceViewWrapper;
		// The native bridge is registered only when a surface wrapper is given. destroy()
		// unregisters it under the same condition.
		if(this.surfaceViewWrapper != null){ 
			jniInitialize(this);
		}
	}

	/** Constructor
	 */
	public SocialMedia(Activity activity, SocialMediaCallback socialMediaCallback) {
		this(activity, socialMediaCallback, null);
	}

	/** Constructor
	 */	
	public SocialMedia(Activity activity, SurfaceViewWrapper surfaceViewWrapper) {
		this(activity, null, surfaceViewWrapper);
	}
	
	/** Start the initialize process 
	 * @param initializedTarget EX) SocialMedia.Kakao, SocialMedia.Facebook or SocialMedia.GooglePlus
	 * @param appId 
	 * @param restapi
	 * @param appName
	 */ 
	public boolean initialize(int initializedTarget, String appId, String restapi, String appName) {
		// Uses format 0, which is none of the SocialMedia_* codes.
		return initialize(initializedTarget, 0, appId, restapi, appName);
	}

	/** Start the initialize process 
	 * @param initializedTarget EX) SocialMedia.Kakao, SocialMedia.Facebook or SocialMedia.GooglePlus
	 * @param automaticParsingFormat EX) SocialMedia_JPEG, SocialMedia_PNG, SocialMedia_RGBA or SocialMedia_ARGB
	 * @param appId 
	 * @param restapi
	 * @param appName
	 */ 
	public boolean initialize(int initializedTarget, int automaticParsingFormat,
			String appId, String restapi, String appName) {		
		boolean success = false;

		// A second initialize without uninitialize() returns false and keeps the current platform.
		if (isInitialized == false) {
			// An unknown target yields a null class name. Class.forName then throws, the exception
			// is caught, and socialMedia stays null.
			socialMedia = getMediaClass(getMediaClassName(initializedTarget), activity, getMediaName(initializedTarget));

			if(socialMedia != null) {
				isInitialized = true;
				this.initializedTarget = initializedTarget;

				// Callback, wrapper and format are handed over before the platform's own
				// initialize runs.
				socialMedia.setCallbackParams(socialMediaCallback, surfaceViewWrapper, automaticParsingFormat);
				DefaultMedia.LogI("SocialMedia Module, " + getMediaName(this.initializedTarget) + " v" + getVersion());

				// The flag is already true here, so calls are forwarded even when this returns
				// false. Call uninitialize() before retrying.
				success = socialMedia.initialize(appId, restapi, appName);
			} else {
				isInitialized = false;
				// Toasts appear only while logging is on. They are posted to the UI thread, so
				// this may run on any thread.
				if (logger.isLogged()) {
					activity.runOnUiThread(new Runnable() {	
		                public void run() {
		            		Toast.makeText(activity, "Invalied Select Social Media.", Toast.LENGTH_SHORT).show();
		                }
					});
				}
			}
		} else {
			if (logger.isLogged()) {
				activity.runOnUiThread(new Runnable() {	
	                public void run() {
	            		Toast.makeText(activity, "Is Initialized. Uninitialize first.", Toast.LENGTH_SHORT).show();
	                }
				});
			}
		}

		return success;
	}	
	
	/** Do Login 
	 */
	public void login() {
		if(isInitialized()){
			socialMedia.login();
		}
	}

	/** Do Logout 
	 */
	public void logout() {
		if(isInitialized()){
			socialMedia.logout();
		}
	}

	/** Do Unregister 
	 */
	public void unregister() {
		if(isInitialized()){
			socialMedia.unregister();
		}
	}
	
	/** Get User Profile Using Local Sdk.
	 */
	public void localUser() {
		if(isInitialized()){
			socialMedia.localUser();
		}
	}

	/** Get Friend List Using Local Sdk.
	 */
	public void friends() {
		if(isInitialized()){
			socialMedia.friends();
		}
	}

	/** Send Message to Social Media server
	 * @param id
	 * @param msg
	 * @param senderId
	 */ 	
	public void sendMessage(String id, String msg, String senderId) {
		if(isInitialized()){
			socialMedia.sendMessage(id, msg, senderId);
		}
	}

	/** Send Message to Social Media server, Support to attach Image
	 * @param receiverInfo
	 * @param msg
	 * @param image
	 * @param linkUrl
	 * @param writerInfo
	 */ 		
	public void sendLinkMessage(String receiverInfo, String msg, Bitmap image, String linkUrl, String writerInfo) {
		if(isInitialized()){
			// The Bitmap variant passes null bytes and zero size and format. The byte variant
			// below passes a null Bitmap.
			socialMedia.sendLinkMessage(receiverInfo, msg, image, null, 0, 0, 0, linkUrl, writerInfo);
		}
	}

	/** Send Message to Social Media server, Support to attach Image
	 * @param receiverInfo
	 * @param msg
	 * @param data
	 * @param width
	 * @param height
	 * @param imageFormat EX) SocialMedia.SocialMedia_JPEG
	 * @param linkUrl
	 * @param writerInfo
	 */ 		

	public void sendLinkMessage(String receiverInfo, String msg, byte[] data, int width, int height, int imageFormat, String linkUrl, String writerInfo) {		
		if(isInitialized()){
			socialMedia.sendLinkMessage(receiverInfo, msg, null, data, width, height, imageFormat, linkUrl, writerInfo);
		}
	}
	
	/** Get guest user profile Using Local Sdk.
	 */	
	public void guestLogin() {
		if(isInitialized()){
			socialMedia.guestLogin();
		}
	}

	/** Get old user profile Using Local Sdk.
	 */
	public void oldUser() {
		if(isInitialized()){
			socialMedia.oldUser();
		}
	}

	public String getAccessToken(){
		if(isInitialized()){
			return socialMedia.getAccessToken();
		}
		// Returns null, and toasts when logging, if not initialized.
		return null;
	}
	
	public String getSDKVersion(){
		if(isInitialized()){
			return socialMedia.SDKVersion;
		}
		return null;
	}
	
	public void uninitialize() {
		// destroy() must run first, because it does nothing once the flag is false. Clearing
		// socialMedia afterwards lets a different target be chosen next.
		destroy();
		isInitialized = false;
		socialMedia = null;
	}
	
	/** 상대방의 ID로 이미지 Url에서 이미지를 가져오는 함수 
	 * @param imgType	이미지 타입
	 * @param senderId	이미지 가져올 친구의 ID
	 * @param imgUrl	가져올 이미지 Url
	 * @param width
	 * @param height
	 * @param format
	 */
	public void getUserImgFromUrl(int imgType, String senderId, String imgUrl, int width, int height, int format) {
		// Reorders the arguments into the private overload's order (format before listener) and
		// passes no listener.
		getUserImgFromUrl(imgType, senderId, imgUrl, format, null, width, height);
	}

	/** 상대방의 ID와 이미지 Url로 이미지를 가져오는 함수 
	 * @param senderId	이미지 가져올 친구의 ID
	 * @param imgUrl	가져올 이미지 Url
	 * @param listner	ImageFromUrlListner 이벤트 리스너
	 */
	public void getUserImgFromUrl(String senderId, String imgUrl, ImageFromUrlListner listner){
		// Always targets GooglePlus with format 0 and size 0x0.
		getUserImgFromUrl(GooglePlus, senderId, imgUrl, 0, listner, 0, 0);
	}

	/** 상대방의 ID와 이미지 Url로 이미지를 가져오는 함수 
	 * @param senderId	이미지 가져올 친구의 ID
	 * @param imgUrl	가져올 이미지 Url
	 * @param listner	ImageFromUrlListner 이벤트 리스너
	 * @param width		이미지 너비 픽셀단위
	 * @param height	이미지 높이 픽셀단위
	 */	
	public void getUserImgFromUrl(String senderId, String imgUrl, ImageFromUrlListner listner, int width, int height){
		getUserImgFromUrl(GooglePlus, senderId, imgUrl, 0, listner, width, height);
	}

	private void getUserImgFromUrl(int target, String senderId, String imgUrl, int format, ImageFromUrlListner listner, int width, int height){
		// Reads the field directly, so uninitialized calls are silently dropped with no toast.
		if(isInitialized){
			socialMedia.getUserImgFromUrl(target, senderId, imgUrl, format, listner, width, height);
		}
	}
	
	/** 이미지 바이트 버퍼로 스토리를 전송하는 함수
	 * @param data			이미지 바이트 버퍼
	 * @param width			이미지 너비 픽셀단위
	 * @param height		이미지 높이 픽셀단위
	 */
	public void postStory(byte[] data, int width, int height){
		postStory(null, data, width, height, null);
	}
	
	/** 이미지 바이트 버퍼로 스토리를 전송하는 함수
	 * @param data			이미지 바이트 버퍼
	 * @param width			이미지 너비 픽셀단위
	 * @param height		이미지 높이 픽셀단위
	 * @param shareMessage	해당 스토리의 글
	 */
	public void postStory(byte[] data, int width, int height, String shareMessage){
		postStory(null, data, width, height, shareMessage);
	}
	/** 이미지로 스토리를 전송하는 함수
	 * @param image 전송할글과 함께 보여질 이미지
	 */
	public void postStory(Bitmap image){
		postStory(image, null, 0, 0, null);
	}
	
	/** 이미지로 스토리를 전송하는 함수
	 * @param image 전송할글과 함께 보여질 이미지
	 * @param shareMessage	해당 스토리의 글
	 */
	public void postStory(Bitmap image, String shareMessage ){
		postStory(image, null, 0, 0, shareMessage);
	}
	
	/** 이미지 또는 이미지 바이트 버퍼로 스토리를 전송하는 함수
	 * @param image			전송할글과 함께 보여질이미지
	 * @param data			이미지 바이트 버퍼
	 * @param width			이미지 너비 픽셀단위
	 * @param height		이미지 높이 픽셀단위
	 * @param shareMessage	해당 스토리의 글
	 */
	private void postStory(Bitmap image, byte[] data, int width, int height, String shareMessage) {
		if (isInitialized) {
			socialMedia.postStory(image, data, width, height, shareMessage);
		}
	}
	/** 결제 정보 전송
	 * @param productIdentifier	결재 완료시 유니크한 이름
	 * @param amount1			돈의 양
	 * @param currency			통화명
	 */
	@Deprecated
	public void sendPaymentInfo(String productIdentifier, float amount1, String currency) {
		if(isInitialized()) {
			socialMedia.sendPaymentInfo(productIdentifier, amount1, currency);
		}
	}
	
	/**
	 * 배너 이미지 호출
	 */
	@Deprecated
	public void checkBanner() {
		if(isInitialized) {
			socialMedia.checkBanner();
		}
	}
	
	/**
	 * 특정 배너가 클릭되었을때 이벤트 확인 API 
	 * @param KofK_extra_params
	 */
	@Deprecated
	public boolean clickBanner(String KofK_extra_params) {
		// Returns false when not initialized.
		boolean result = false;
		
		if(isInitialized) {
			result = socialMedia.clickBanner(KofK_extra_params);
		}
		
		return result;
	}
	
	/**
	 * 보상 API
	 */
	@Deprecated
	public boolean canGiveItem() {
		boolean result = false;
		
		if(isInitialized) {
			result = socialMedia.canGiveItem();
		}
		
		return result;
	}	
	
	/**
	 * Gate for the public forwarders. It toasts, if logging is on, when a call is ignored.
	 */
	private boolean isInitialized() {
		if (isInitialized == false) {
			if (logger.isLogged()) {
				activity.runOnUiThread(new Runnable() {	
	                public void run() {
	            		Toast.makeText(activity, "Is not Initialized.", Toast.LENGTH_SHORT).show();
	                }
				});
			}
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Short name given to the manager constructor and the log. It is null for an unknown type.
	 */
	private String getMediaName(int mediaType) {
		String className = null;

		switch (mediaType) {
		case Kakao:
			className = "KakaoManager";
			break;
		case Facebook:
			className = "FacebookManager";
			break;
		case GooglePlus:
			className = "GooglePlusManager";
			break;
		}
		
		return className;
	}
	
	private String getMediaClassName(int mediaType) {
		String className = null;

		switch (mediaType) {
		case Kakao:
			className = "com.daldavel.module.socialmedia.kakao.KakaoManager";
			break;
		case Facebook:
			className = "com.daldavel.module.socialmedia.facebook.FacebookManager";
			break;
		case GooglePlus:
			className = "com.daldavel.module.socialmedia.googleplus.GooglePlusManager";
			break;
		}
		
		return className;
	}
	
	/**
	 * The class must extend DefaultMedia and have a public (Activity, String) constructor. Any
	 * failure, including a bad cast, returns null.
	 */
	private DefaultMedia getMediaClass(String className, Activity activity, String platformName) {
		try {
			Class<?> clazz = Class.forName(className);
			return (DefaultMedia) clazz.getConstructor(new Class[] { Activity.class, String.class }).newInstance(new Object[]{ activity, platformName });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// implement AppState
	@Override
	public void onActivityResumed() {
		// Forwarded whenever an instance exists, even after destroy() until uninitialize() clears
		// it.
		if (socialMedia != null) {
			socialMedia.onActivityResumed();
		}		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (socialMedia != null) {
			socialMedia.onActivityResult(requestCode, resultCode, data);
		}
	}

// @@ Module Interface 
	@Override
	public String getName() {
		return "SocialMedia";
	}
	
	@Override
	public String[] getPermission() {
		return new String[] {
				"android.permission.INTERNET",
		};
	}

	@Override
	public String getVersion() {
		return Version;
	}

	@Override
	public void setAppIdForIdentity(String appId) {
		// Static, so it is shared by all instances.
		c2sAppId = appId;
	}

	@Override
	public void setLogged(boolean enable) {
		logger.setLogged(enable);
		if (logger.isLogged()) {
			activity.runOnUiThread(new Runnable() {	
                public void run() {
	        		Toast.makeText(activity, "SocialMedia Log is Active.", Toast.LENGTH_SHORT).show();
                }
			});
		}
	}

	@Override
	public void destroy() {
		if (isInitialized) {
			// Only the Kakao manager receives destroy(). Other targets only drop the flag.
			switch (initializedTarget) {
				case Kakao:
					if (socialMedia != null) {
						socialMedia.destroy();
					}
					break;
			}
			
			if(surfaceViewWrapper != null) {
				jniUninitialize();
			}
		}
		// Cleared even when already false.
		isInitialized = false;
	}

	/**
	 * Hands this instance to native code. It is called only from the constructor when a wrapper
	 * exists.
	 */
	public static native void jniInitialize(SocialMedia socialMedia);
	public static native void jniUninitialize();
	public static native void jniResultPostSocialMedia(int kofkReq, int requestType, int status,
			String kind, Object data, Object data2, Object data3);
	public static native void jniResultPostImageFromUrl(String senderId, int format, byte[] rawImage,
	        int width, int height, int status);

}
