/*
 * Base for social-media integrations: subclasses implement login, messaging and token calls and
 * report each outcome through resultPostSocialMedia. That method queues a native callback on the
 * surface view's event queue when setCallbackParams supplied a nonzero reference and a wrapper;
 * otherwise it dispatches to the Java SocialMediaCallback by result type. resultPostImageFromUrl
 * decodes downloaded bytes, optionally scales them, re-encodes them as JPEG, PNG or raw pixel
 * bytes, and returns them by the same two routes. getByteFromUrl and getDataFromUrl fetch remote
 * data, and PropertyUtil keeps one properties file in app storage named after the log tag.
 */
package com.daldavel.module.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.daldavel.module.view.SurfaceViewWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Enumeration;
import java.util.Properties;

public abstract class DefaultMedia {
	/**
	 * Static and overwritten by every constructor call, so the last tag set applies to all
	 * instances; PropertyUtil also uses it to build its file name when it is first created.
	 */
	protected static String LOG_TAG = "SocialMedia";

	protected String SDKVersion = "";	
	protected Activity activity = null;

	// call back information.
	protected SocialMediaCallback socialMediaCallback = null;
	protected SurfaceViewWrapper surfaceViewWrapper = null;
	protected int callbackRef = 0;
	
	protected PropertyUtil propertyUtil = null;
	
	public static String postMsg = null;

	public DefaultMedia(Activity activity, String tag) {
		this.activity = activity;
		LOG_TAG =  tag;
	}
	
	/**
	 * Decides the result route for later posts: with cbRef 0 or a null wrapper, results go to the
	 * Java callback, which must then be non-null.
	 */
	protected void setCallbackParams(SocialMediaCallback callback, SurfaceViewWrapper surfaceViewWrapper, int cbRef) {
		this.socialMediaCallback = callback;
		this.surfaceViewWrapper = surfaceViewWrapper;
		this.callbackRef = cbRef;
	}
	
	protected abstract boolean initialize(final String appId, final String appKey, final String appSecret);	
	protected abstract void uninitialize();
		
	protected abstract void login();
	protected abstract void logout();
	protected abstract void unregister();
	protected abstract void localUser();
	protected abstract void guestLogin();
	protected abstract void oldUser();
	protected abstract void friends();
	protected abstract void sendMessage(final String type, final String deviceToken, final String contents);
	protected abstract void sendLinkMessage(final String type, final String deviceToken, final Bitmap appIcon, final byte[] appIconData, final int appIconSize, final int appIconWidth, final int appIconHeight, final String appName, final String contents);
	protected void postStory(final Bitmap image, final byte[] imgData, final int imgSize, final int imgHeight, final String caption) {}
	@Deprecated
	protected void sendPaymentInfo(final String prodDescription, final float amount, final String currency) {}
	@Deprecated
	protected void checkBanner() {};
	@Deprecated
	protected boolean clickBanner(final String url) {return false;}
	@Deprecated
	protected boolean canGiveItem() {return false;}	

	protected void onActivityResumed() {};
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {};

	protected abstract String getAccessToken();

	protected void destroy() {}

	/**
	 * The native route passes type.ordinal(), so reordering SocialMediaListnerType changes the
	 * numbers the native side receives; a null message becomes "" only on that route.
	 */
	protected void resultPostSocialMedia(final SocialMediaListnerType type, final int status, final String message, final Object originalData, final Object mediaUser, final Object value) {
		LogI("resultPostSocialMedia : " + type + ", status : " + status + ", message : " + message);
		LogI("json : " + (originalData != null ? originalData.toString() : null));
		
		if (callbackRef != 0 && surfaceViewWrapper != null) {
			surfaceViewWrapper.queueEvent(new Runnable() {
				public void run() {
					SocialMedia.jniResultPostSocialMedia(callbackRef, type.ordinal(), status, (message != null ? message : ""), originalData != null ? originalData.toString() : null, mediaUser, value);
				}
			});	
		} else {
			// Only ten types have a Java handler; GUESTLOGIN, OLDUSER, ONRESUME and
			// ONACTIVITYRESULT match no case and produce no callback.
			switch (type) {
			case LOGIN:
				socialMediaCallback.onLogin(status, message, originalData, value);
				break;
			case LOGOUT:
				socialMediaCallback.onLogout(status, message, originalData, value);
				break;
			case UNREGISTER:
				socialMediaCallback.onUnregister(status, message, originalData, value);
				break;
			case LOCALUSER:
				socialMediaCallback.onLocalUser(status, message, originalData, mediaUser, value);
				break;
			case FRIENDS:
				socialMediaCallback.onFriends(status, message, originalData, mediaUser, value);
				break;
			case SENDMESSAGE:
				socialMediaCallback.onSendMessage(status, message, originalData, value);
				break;			
			case POSTSTORY:
				socialMediaCallback.onPostStory(status, message, originalData, value);
				break;
			case SENDPAYMENTINFO:
				socialMediaCallback.onSendPaymentInfo(status, message, originalData, value);
				break;
			case CHECKBANNER:
				socialMediaCallback.onCheckBanner(status, message, originalData, value);
				break;		
			case SENDLINKMESSAGE:
				socialMediaCallback.onSendLinkMessage(status, message, originalData, value);
				break;				
			}
		}
	}
	/**
	 * imageType selects the output: 1 JPEG, 2 PNG, 3 RGBA-ordered pixel bytes, 4 the bitmap's
	 * pixel memory as copied, and any other value yields no bytes with all sizes 0.
	 */
	protected void resultPostImageFromUrl(final int imageType, final String index, final byte[] imgByteData, final int cbRef, final ImageFromUrlListner imageFromUrlListner, final int scaleWidth, final int scaleHeight) {
		LogI("resultPostImageFromUrl");	
		
		if (imgByteData != null) {
			Bitmap imgData = BitmapFactory.decodeByteArray(imgByteData, 0, imgByteData.length);
			// Scaling happens only when both sizes are positive; passing 0 for either keeps the
			// decoded size.
			if (imgData != null && scaleWidth > 0 && scaleHeight > 0) {
				imgData = Bitmap.createScaledBitmap(imgData, scaleWidth, scaleHeight, true);
			}
			
			byte[] retImgByteData = null;
			int retImgSize = 0;
			int retImgWidth = 0;
			int retImgHeight = 0;
			ByteArrayOutputStream stream = null;
			// When decoding fails, forcing case 0 skips every encoder, so the native route gets
			// null bytes with zero sizes and the listener gets a null bitmap.
			switch (imgData != null ? imageType : 0) {
			case 0:
			default:
				break;
			case 1:
				stream = new ByteArrayOutputStream();
				// For the compressed formats the reported size is the stream size, which equals
				// the returned array's length.
				imgData.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				retImgByteData = stream.toByteArray();
				retImgSize = stream.size();
				retImgWidth = imgData.getWidth();
				retImgHeight = imgData.getHeight();										
				break;
			case 2:
				stream = new ByteArrayOutputStream();
				imgData.compress(Bitmap.CompressFormat.PNG, 100, stream);
				retImgByteData = stream.toByteArray();
				retImgSize = stream.size();
				retImgWidth = imgData.getWidth();
				retImgHeight = imgData.getHeight();
				break;
			case 3:
				// Redrawing into an ARGB_8888 bitmap gives a known 4 bytes per pixel whatever the
				// decoded config was; size is row bytes times height, e.g. 100x50 gives 400 x 50 =
				// 20000 bytes for the 5000 ints written below.
				Bitmap imgBitmap4ARGB = Bitmap.createBitmap(imgData.getWidth(), imgData.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas cv4ARGB = new Canvas(imgBitmap4ARGB);
				cv4ARGB.drawBitmap(imgData, 0, 0, null);
				retImgSize = imgBitmap4ARGB.getRowBytes() * imgBitmap4ARGB.getHeight();
				retImgWidth = imgBitmap4ARGB.getWidth();
				retImgHeight = imgBitmap4ARGB.getHeight();
				ByteBuffer buffer4ARGB = ByteBuffer.allocate(retImgSize);
				// Big-endian puts each int's high byte first, so after the rotation below the
				// bytes land in R, G, B, A order.
				buffer4ARGB.order(ByteOrder.BIG_ENDIAN);
				IntBuffer intBuffer4ARGB = buffer4ARGB.asIntBuffer();
				final int[] intArray4ARGB = new int[retImgWidth * retImgHeight];
				imgBitmap4ARGB.getPixels(intArray4ARGB, 0, retImgWidth, 0, 0, retImgWidth, retImgHeight);
				for(int i = 0 ; i < intArray4ARGB.length ; i++) {
					// ARGB -> RGBA
					int temp = ((intArray4ARGB[i] << 8) | (intArray4ARGB[i] >>> 24));
					intBuffer4ARGB.put(temp);
				}
				retImgByteData = buffer4ARGB.array();
				break;
			case 4:
				Bitmap imgBitmap = Bitmap.createBitmap(imgData.getWidth(), imgData.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(imgBitmap);
				cv.drawBitmap(imgData, 0, 0, null);
				retImgSize = imgBitmap.getRowBytes() * imgBitmap.getHeight();
				retImgWidth = imgBitmap.getWidth();
				retImgHeight = imgBitmap.getHeight();
				ByteBuffer buffer = ByteBuffer.allocate(retImgSize);
				// Copies the pixel memory as the bitmap stores it; no channel reordering is done
				// here, unlike case 3.
				imgBitmap.copyPixelsToBuffer(buffer);
				retImgByteData = buffer.array();
				break;
			}
			
			// first -> jni ref, second -> social media listner
			if (retImgByteData == null) {
				LogI("imgByteData is null");
			}
			LogI("imgSize : " + retImgSize);					
			LogI("imgWidth : " + retImgWidth);					
			LogI("imgHeight : " + retImgHeight);					
			
			// Final copies let the anonymous Runnable capture the results; the native route gets
			// the encoded bytes, while the listener route gets the scaled Bitmap instead.
			if (cbRef != 0 && surfaceViewWrapper != null) {
				final int retImgSize_f = retImgSize;
				final int retImgWidth_f = retImgWidth;
				final int retImgHeight_f = retImgHeight;
				final byte[] retImgByteData_f = retImgByteData;
				surfaceViewWrapper.queueEvent(new Runnable() {
					public void run() {
						SocialMedia.jniResultPostImageFromUrl(index, cbRef, retImgByteData_f, retImgSize_f, retImgWidth_f, retImgHeight_f);	
					}
				});	
			} else if (imageFromUrlListner != null){
				LogI("call listner");
				imageFromUrlListner.onImageFromUrl(index, imgData);
			}

		} else {
			// Undecodable input is not possible on this branch; here the input array itself was
			// null, and both routes receive an empty result.
			LogI("imgData is null");
			
			if (cbRef != 0 && surfaceViewWrapper != null) {
				surfaceViewWrapper.queueEvent(new Runnable() {
					public void run() {
						SocialMedia.jniResultPostImageFromUrl(index, cbRef, null, 0, 0, 0);	
					}
				});	
			} else if (imageFromUrlListner != null){
				imageFromUrlListner.onImageFromUrl(index, null);
			}
		}
	}
	/**
	 * No-op by default; subclasses that support profile images override it and are expected to
	 * report through resultPostImageFromUrl.
	 */
	protected void getUserImgFromUrl(final int imageType, final String type, final String url, final int callBackRef, final ImageFromUrlListner imageFromUrlListner, final int scaleWidth, final int scaleHeight) {}
	
	/**
	 * Returns null for an empty URL or when opening, reading or decoding fails, since every
	 * exception is swallowed.
	 */
	protected static Bitmap getDataFromUrl(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			try {
				URL imageURL = new URL(url);
				URLConnection connection = imageURL.openConnection();
				InputStream inputStream = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
			} catch (Exception e) {}		
		}
		
		return bitmap;
	}	
	
	/**
	 * Reads the whole response into memory in 8096-byte chunks; returns null for an empty URL or
	 * on any error, even after a partial read, because bytes is assigned only after the loop ends.
	 */
	protected byte[] getByteFromUrl(String url) {
		LogI("getByteFromUrl");
		byte[] bytes = null;
		HttpURLConnection connection = null;
		if (TextUtils.isEmpty(url)) {
			LogI("url is Empty");
		} else {
			ByteArrayOutputStream targetBaos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8096];
			int bytesRead = -1;
	        InputStream is = null;	        
			try {	
				URL imageURL = new URL(url);
				connection = (HttpURLConnection)imageURL.openConnection();
				is = connection.getInputStream();	
				do {
			        // read returns -1 at end of stream; a result of 0 also ends the loop.
			        if ((bytesRead = is.read(buffer)) <= 0) {
			            break;
			        }
			        targetBaos.write(buffer, 0, bytesRead);
				} while(true);
				
				bytes = targetBaos.toByteArray();	
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
                // Runs on success and failure alike, releasing the stream, the buffer and the
                // connection, each ignoring its own close error.
                if (is != null) {
                    try {
                    	is.close();
                    } catch (IOException e) {}
                }
                if (targetBaos != null) {
                    try {
                    	targetBaos.close();
                    } catch (IOException e) {} 
                }
                if (connection != null) {
                    try {
                    	connection.disconnect();
                    } catch (Exception e) {}
                }
		    }			
		}
		
		return bytes;
	}

	protected static void LogI(String message) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(LOG_TAG).append(" : ").append(message);
		SocialMedia.logger.v(buffer.toString());		
	}

	/**
	 * Process-wide singleton whose file, properties and context are static, so every caller shares
	 * one in-memory set and one file.
	 */
	public static class PropertyUtil {

		//prevent instance creation
		private PropertyUtil () {
			// getInstance stores the context before calling this constructor, so the path comes
			// from that caller's files directory.
			profile = new File(context.getFilesDir().getPath() + PROPERTIY_FILE);
			LogI("m_profile Path : " + context.getFilesDir().getPath() + PROPERTIY_FILE);
			
			properties = new Properties();
		    try {
		        // Creates a missing directory and an empty file so that a later loadProperty can
		        // open the file instead of failing.
		        if (profile.getParentFile().exists() == false) { // create directory
		        	profile.getParentFile().mkdir();
		        }
		        if (profile.exists() == false) { // create file
		            profile.createNewFile();
		        }
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    	LogI("Property File Load Failed -> " + ex.getMessage());
		    }
	    }
		 
		/**
		 * The context is replaced on every call, but the instance is built only once, so the file
		 * path is fixed by the first caller's context and the tag at that time.
		 */
		public synchronized static PropertyUtil getInstance(Context con) {
			context = con;
			if (instance == null) {
				instance = new PropertyUtil();
			}
			return instance;
	    }

		/**
		 * Merges the file's entries into the in-memory set, overwriting equal keys; keys absent
		 * from the file stay. A read error is only printed.
		 */
		public synchronized  void loadProperty() {
			FileInputStream is = null;
			try {
			    is = new FileInputStream(profile); // read from file
			    properties.load(is);
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
			    if (is != null) {
			        try {
			        	is.close();
			        } catch (IOException ex) {
			        	ex.printStackTrace();
			        }
			    }
			}
		}
	 
		/**
		 * Returns null when the key is absent.
		 */
		public String getProperty(String key) {
			return properties.getProperty(key);
		}
	 
		public synchronized void setProperty(String key, String value) {
			properties.setProperty(key, value);
		}
		
		public void clearProperty() {
			properties.clear();
		}
		
		public Enumeration  keysProperty() {
			return properties.keys();
		}
	 
		/**
		 * Rewrites the whole file from the current in-memory set; the comment becomes a header
		 * line.
		 */
		public synchronized void storeProperty(String comment) {
			FileOutputStream os = null;
			try {
			    os = new FileOutputStream(profile);// write to file
			    properties.store(os, comment);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
			    if (os != null) {
			        try {
			        	os.close();
			        } catch (IOException ex) {
			        	ex.printStackTrace();
			        }
			    }
			}
		}
		
		/**
		 * Removes only the file; the in-memory entries remain until clearProperty.
		 */
		public void deleteFile() {
			profile.delete();
		}
		
		/**
		 * Instance field, evaluated when the singleton is constructed, so it captures LOG_TAG at
		 * that moment.
		 */
		private final String PROPERTIY_FILE = "/" + DefaultMedia.LOG_TAG + ".properties";
		
		private static PropertyUtil instance = null;
		private static File profile = null;
		private static Properties properties = null;
		private static Context context = null;
	}

	/**
	 * Ordinals are what the native callback receives, so new values belong at the end.
	 */
	public enum SocialMediaListnerType {
		LOGIN,
		LOGOUT,
		UNREGISTER,
		LOCALUSER,
		FRIENDS,
		SENDMESSAGE,
		GUESTLOGIN,
		OLDUSER,
		POSTSTORY,
		SENDPAYMENTINFO,
		CHECKBANNER,
		SENDLINKMESSAGE,
		ONRESUME,
		ONACTIVITYRESULT;
	}
}
