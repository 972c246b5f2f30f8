/*
 * Exposes the promotion features as static entry points: Mercury banners and notices, the
 * offerwall, link and QR code sharing, and user acquisition. Each entry point takes either a JSON
 * string or a parsed C2SModuleArgument. The string overloads parse with gson and delegate to the
 * argument overload. That overload validates the type field, records callType, showType and
 * badgeType in static fields, and pushes the completion handler into
 * C2SModule.completionHandlerList under a C2SModuleApi key. It then starts the request on the
 * shared promotion instance's Mercury or Offerwall object. The returned C2SModuleError reports
 * only argument, login, permission or file problems found before or during the call. The handler
 * is pushed here, not invoked.
 */
package com.daldavel.module;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.daldavel.appinfo.ApplicationContextProvider;
import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.mercury.Mercury;
import com.daldavel.module.offerwall.Offerwall;
import com.daldavel.module.offerwall.OfferwallData;
import com.daldavel.module.useracquisition.UserAcquisition;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class C2SModulePromotion extends C2SModule
{
    private static Logger logger = LoggerGroup.createLogger("HiveSDK");
    
    /**
     * Values stored in callType that mark which entry point issued the latest request: Info with
     * type badge, Info with type view, or Show.
     */
    private static final String CALL_TYPE_BADGE_INFO    = "badgeInfo";
	private static final String CALL_TYPE_VIEW_INFO      = "viewInfo";
	private static final String CALL_TYPE_SHOW           = "show";
	/**
	 * Shared state for the latest request. badgeType holds the numeric view id on badge and
	 * custom-view paths, callType holds one of the CALL_TYPE values or null after a rejected
	 * argument, and showType holds the view name. They are static and every call overwrites them,
	 * so overlapping requests share one slot.
	 */
	static int badgeType;
	static String callType;
	static String showType;
    
    final String SOCIAL_LOGIN       = "social_login";
    final String SOCIAL_CAFE        = "social_cafe";
    final String SOCIAL_INQUERY     = "social_inquery";
    final String MERCURY_SHOW       = "mercury_show";
    final String OFFERWALL_SHOW      = "offerwall_show";
    final String SOCIAL_MESSAGE     = "social_message";
    final String SOCIAL_INVITATION  = "social_invitation";
    final String SOCIAL_SELECT      = "social_select";
    final String GAME_              = "game_";
    final String GAME_IAPSTORE      = "game_iapstore";
    final String GAME_POSTBOX       = "game_postbox";
    
    /**
     * Both are built in the constructor, and each lifecycle override null-checks them before
     * forwarding.
     */
    public Mercury libMercury = null;
    public Offerwall libOfferwall = null;
    
    /**
     * Builds both libraries from the activity returned by weakActivity.get(), which is passed on
     * unchecked, so it must still be present when the module is constructed.
     */
    public C2SModulePromotion() {
       	super();
    	libMercury = new Mercury(weakActivity.get());
        libOfferwall = new Offerwall(weakActivity.get());
    }
    
    
    /**
     * Reads the state from the shared promotion instance's Offerwall. If that instance or its
     * Offerwall is not yet created, it returns -15, the number getStringOfferwallResult names
     * OFFERWALL_DEACTIVATION.
     */
    public static int GetOfferwallState() {
        int state = -15;
    	if (promotion != null && promotion.libOfferwall != null) {
    		state = promotion.libOfferwall.getOfferwallState();
    	}
        return state;
    }
    
	/**
	 * Get information of promotion banner or notice.
	 * @param argString {@link C2SModuleArgument} in JSON string object
	 * @see C2SModuleArgument
	 */
	public static C2SModuleError Info(final String argString) {
		C2SModuleArgument argument = null;
		
		// A null or empty string leaves argument null, and the argument overload then replaces it
		// with an empty C2SModuleArgument. Only a parse failure returns InvalidJsonFormat,
		// carrying the parser's message.
		if (argString != null && !argString.isEmpty()) {
			try {
				argument = (C2SModuleArgument) gson.fromJson(argString, C2SModuleArgument.class);
			}
			catch (final Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		
		return Info(argument, null);
	}
	
	/**
	 * Get information of promotion banner or notice.
	 * @param argString {@link C2SModuleArgument} in JSON string object
	 * @param callback {@link C2SModuleCompletionHandler} to get response
	 * @see C2SModuleArgument, C2SModuleCompletionHandler
	 */
	public static C2SModuleError Info(final String argString, C2SModuleCompletionHandler callback) {
		// Parses the same way as the one-argument form but forwards the caller's callback. A null
		// callback is replaced with the default handler downstream.
		C2SModuleArgument argument = null;
		
		if (argString != null && !argString.isEmpty()) {
			try {
				argument = (C2SModuleArgument) gson.fromJson(argString, C2SModuleArgument.class);
			}
			catch (final Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		
		return Info(argument, callback);
	}
	
	/**
	 * Get information of promotion banner or notice.
	 * @param argument {@link C2SModuleArgument}
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument
	 */
	public static C2SModuleError Info(C2SModuleArgument argument) {
		return Info(argument, null);
	}
	
	/**
	 * Get information of promotion banner or notice.
	 * @param argument {@link C2SModuleArgument}
	 * @param completionHandler {@link C2SModuleCompletionHandler} to get response
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument, C2SModuleCompletionHandler
	 */
	public static C2SModuleError Info(C2SModuleArgument argument, C2SModuleCompletionHandler completionHandler) {
        if (argument == null) {
            argument = new C2SModuleArgument();
        }
		// Supplies the default C2SModulePromotionClosure, so every request that gets started still
		// has an entry in completionHandlerList.
		if (completionHandler == null) {
			completionHandler = new C2SModulePromotionClosure();
		}

		// Info needs a session, so a null social.vid fails before any shared state is touched.
		if (social.vid == null) {
			return new C2SModuleError("virtual id is missing", C2SModuleError.Code.NeedLogin);
		}

		// Only badge and view are handled. Any other type, including a missing one, skips both
		// branches and reaches the success return without pushing a handler or starting a request.
		final String type = argument.getString("type");
		if ("badge".equals(type)) {
			callType = CALL_TYPE_BADGE_INFO;
	        // A nonzero integer viewId is used directly as a custom view id. When it reads as 0,
	        // the same field is read again as a string name.
	        int viewId = argument.getInteger("viewId");

	        if (viewId != 0) {
            	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, completionHandler);
        		showType = "customWebview";
        		badgeType = viewId;
            	promotion.libMercury.mercuryGetBadge(viewId);
	        } else {
	        	// Named views map to fixed ids: fullBanner gives -20, main, notice and event all
	        	// give -21 with showType main, and noticeOnly gives -22. Example: viewId "event"
	        	// stores badgeType -21 and asks mercuryGetBadge for -21.
	        	String viewName = argument.getString("viewId");
	        	if ("fullBanner".equals(viewName)) {
	        		showType = "fullBanner";
	        		viewId = -20;
	        	} else if ("main".equals(viewName)) {
	        		showType = "main";
	        		viewId = -21;
	        	} else if ("notice".equals(viewName)) {
	        		showType = "main";
	        		viewId = -21;
	        	} else if ("event".equals(viewName)) {
	        		showType = "main";
	        		viewId = -21;
	        	} else if ("noticeOnly".equals(viewName)) {
	        		showType = "noticeOnly";
	        		viewId = -22;
	        	} else {
	        		// Failed to Check Argument
	        		badgeType = 0;
	        		// Clears badgeType and callType before returning InvalidArg; no handler was
	        		// pushed for this call.
	        		callType = null;
	        		return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
	        	}
	        	badgeType = viewId;
            	// The handler is queued before mercuryGetBadge runs, so it is already in the list
            	// if the library answers during the call.
            	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, completionHandler);
	        	promotion.libMercury.mercuryGetBadge(viewId);
	        }
		} else if ("view".equals(type)) {
			// view info
			callType = CALL_TYPE_VIEW_INFO;
            // View requests pass the current uid and a fresh
            // C2SModulePromotion$FnMercuryCBWithData listener each time. Badge requests take no
            // listener argument.
            String uid = social.uid;
	        int viewId = argument.getInteger("viewId");
	        // A nonzero id is sent as is and stored in badgeType. The named branches below do not
	        // update badgeType, so it keeps the value from an earlier call.
	        if (viewId != 0) {
	        	// customId
        		showType = "customWebview";
        		badgeType = viewId;
            	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, completionHandler);
	        	promotion.libMercury.mercuryGetCustomViewInfo(uid, viewId, new C2SModulePromotion$FnMercuryCBWithData());
	        } else {
	        	// code
	        	String viewName = argument.getString("viewId");
	        	if ("fullBanner".equals(viewName)) {
	        		showType = "fullBanner";
	            	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, completionHandler);
	        		promotion.libMercury.mercuryGetCustomViewInfo(uid, -11, new C2SModulePromotion$FnMercuryCBWithData());
	        	}
	        	else if ("notice".equals(viewName)) {
	        		showType = "notice";
	            	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, completionHandler);
	        		promotion.libMercury.mercuryGetCustomViewInfo(uid, -12, new C2SModulePromotion$FnMercuryCBWithData());
	        	}
	        	else if ("event".equals(viewName)) {
	        		showType = "event";
	            	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, completionHandler);
	        		promotion.libMercury.mercuryGetCustomViewInfo(uid, -13, new C2SModulePromotion$FnMercuryCBWithData());
	        	}
	        	else if ("noticeOnly".equals(viewName)) {
	        		showType = "noticeOnly";
	            	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionInfo, completionHandler);
	        		promotion.libMercury.mercuryGetCustomViewInfo(uid, -16, new C2SModulePromotion$FnMercuryCBWithData());
	        	} else {
	        		// Failed to Check Argument
	        		callType = null;
	        		return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
	        	}
	        }
		}

        // Success only means the request was started or the type was ignored; the view result is
        // delivered through the queued handler.
        return new C2SModuleError();
	}
	
	/**
	 * Show promotion banner or notice.
	 * @param argString {@link C2SModuleArgument} in JSON string object
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument
	 */
	public static C2SModuleError Show(final String argString) {
		C2SModuleArgument argument = null;
		
		// Same parsing as Info. An empty string becomes a default argument, which then fails the
		// type check in the argument overload.
		if (argString != null && !argString.isEmpty()) {
			try {
				argument = (C2SModuleArgument) gson.fromJson(argString, C2SModuleArgument.class);
			}
			catch (final Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		
		return Show(argument, null);
	}
	
	/**
	 * Show promotion banner or notice.
	 * @param argString {@link C2SModuleArgument} in JSON string object
	 * @param callback {@link C2SModuleCompletionHandler} to get response
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument, C2SModuleCompletionHandler
	 */
	public static C2SModuleError Show(final String argString, C2SModuleCompletionHandler callback) {
		C2SModuleArgument argument = null;
		
		// Parses like the one-argument Show but forwards the caller's callback.
		if (argString != null && !argString.isEmpty()) {
			try {
				argument = (C2SModuleArgument) gson.fromJson(argString, C2SModuleArgument.class);
			}
			catch (final Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		
		return Show(argument, callback);
	}
	
	/**
	 * Show promotion banner or notice.
	 * @param argument {@link C2SModuleArgument}
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument
	 */
	public static C2SModuleError Show(C2SModuleArgument argument) {
		return Show(argument, null);
	}
	
	/**
	 * Show promotion banner or notice.
	 * @param argument {@link C2SModuleArgument}
	 * @param completionHandler {@link C2SModuleCompletionHandler} to get response
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument, C2SModuleCompletionHandler
	 */
	public static C2SModuleError Show(C2SModuleArgument argument, C2SModuleCompletionHandler completionHandler) {
        if (argument == null) {
            argument = new C2SModuleArgument();
        }
		if (completionHandler == null) {
			// C2SModulePromotionClosure2 is the default Show handler, separate from the one Info
			// uses.
			completionHandler = new C2SModulePromotionClosure2();
		}

		if (social.vid == null) {
			return new C2SModuleError("virtual id is missing", C2SModuleError.Code.NeedLogin);
		}

		final String type = argument.getString("type");
		// forced switches notice, event and noticeOnly to an alternate view id. fullBanner and
		// customWebview ignore it.
		final boolean isForce = argument.getBoolean("forced");
		String info = argument.getString("additionalInfo");
		argument.getString("fullBanner");
		
		// drop line breaks that are outside of quoted text
		if (info != null && info.contains("\n")) {
			// temp counts the double quotes seen so far, including the current character. A
			// newline is kept only while that count is odd, meaning inside a quoted span. Example:
			// a, newline, "b, newline, c", newline becomes a"b, newline, c". The first and last
			// newlines sit at even counts and are dropped.
			StringBuffer stringBufSrc = new StringBuffer(info);
			StringBuffer stringBufDst = new StringBuffer();
			boolean isSemiColon;
			int temp=0;
			for (int i=0; i<stringBufSrc.length(); i++) {
				if(stringBufSrc.toString().substring(i, i+1).equals("\"")) {
					temp++;
				}
				
				isSemiColon = stringBufSrc.toString().substring(i, i+1).equals("\n") ? true : false;
				if(temp%2 != 0 || !isSemiColon) {
					stringBufDst.append(stringBufSrc.charAt(i));
				}
			}
			info = stringBufDst.toString();
		}
		
		int viewId = 0;
		// callType is set to show before the type is checked, and it is cleared again only on the
		// rejection branch.
		callType = CALL_TYPE_SHOW;
		// Each Mercury branch pushes the handler, sets the uid with Mercury.setUid, records
		// showType and calls mercuryShowEx with the uid, a view id and the cleaned additionalInfo.
		// The ids are: notice -12, or -14 when forced; event -13, or -15; fullBanner -11;
		// noticeOnly -16, or -17.
		if ("notice".equals(type)) {
        	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, completionHandler);
			Mercury.setUid(social.uid);
		    showType = "notice";
		    if (isForce) {
		        promotion.libMercury.mercuryShowEx(social.uid, -14, info);
		    } else {
		    	promotion.libMercury.mercuryShowEx(social.uid, -12, info);
			}
	    } else if ("event".equals(type)) {
        	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, completionHandler);
			Mercury.setUid(social.uid);
		    showType = "event";
		    if (isForce) {
		        promotion.libMercury.mercuryShowEx(social.uid, -15, info);
		    } else {
		    	promotion.libMercury.mercuryShowEx(social.uid, -13, info);
			}
		} else if ("fullBanner".equals(type)) {
        	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, completionHandler);
        	Mercury.setUid(social.uid);
        	showType = "fullBanner";
        	promotion.libMercury.mercuryShowEx(social.uid, -11, info);
        } else if ("noticeOnly".equals(type)) {
        	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, completionHandler);
        	Mercury.setUid(social.uid);
        	showType = "noticeOnly";
            if (isForce) {
            	promotion.libMercury.mercuryShowEx(social.uid, -17, info);
            } else {
            	promotion.libMercury.mercuryShowEx(social.uid, -16, info);
		    }
		} else if ("customWebview".equals(type)) {
	        // customWebview passes whatever integer viewId holds straight to mercuryShowEx.
	        viewId = argument.getInteger("viewId");
        	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, completionHandler);
        	Mercury.setUid(social.uid);
    	    showType = "customWebview";
        	promotion.libMercury.mercuryShowEx(social.uid, viewId, info);
	    } else if ("review".equals(type)) {
			// review pushes no handler and returns success at once. The work runs later on the UI
			// thread in C2SModulePromotionClosure3, using the uid, vid and ActiveUser.getDID()
			// values captured here.
			final String uid = social.uid;
			final String vid = social.vid;
			final String did = ActiveUser.getDID();
		    showType = "review";
			weakActivity.get().runOnUiThread(new C2SModulePromotionClosure3(uid, vid, did));
	    } else if ("moreGames".equals(type)) {
        	// moreGames follows the same UI-thread pattern as review, but queues the handler
        	// first.
        	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, completionHandler);
			final String uid = social.uid;
			final String vid = social.vid;
			final String did = ActiveUser.getDID();
		    showType = "moreGames";
			weakActivity.get().runOnUiThread(new C2SModulePromotionClosure4(uid, vid, did));
	    } else if ("offerwall".equals(type)) {
        	C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionShow, completionHandler);
        	// The uid is set on OfferwallData before showing. An empty or null additionalInfo uses
        	// show(); otherwise showEx gets the cleaned text.
        	OfferwallData.setUID(social.uid);
        	if (TextUtils.isEmpty(info)) {
                promotion.libOfferwall.show();
            } else {
                promotion.libOfferwall.showEx(info);
            }
	    } else {
			// An unrecognized type clears callType, but showType keeps its previous value.
			callType = null;
			return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
		}

		return new C2SModuleError();
	}
	
	/**
	 * Call the user acquisition or share API.
	 * @param argString {@link C2SModuleArgument} in JSON string object
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument
	 */
	public static C2SModuleError Acquisition(final String argString) {
		C2SModuleArgument argument = null;
		
		// Same parsing as Info and Show, delegating with no callback.
		if (argString != null && !argString.isEmpty()) {
			try {
				argument = (C2SModuleArgument) gson.fromJson(argString, C2SModuleArgument.class);
			}
			catch (final Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		
		return Acquisition(argument, null);
	}
	
	/**
	 * Call the user acquisition or share API.
	 * @param argString {@link C2SModuleArgument} in JSON string object
	 * @param callback {@link C2SModuleCompletionHandler} to get response
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument, C2SModuleCompletionHandler
	 */
	public static C2SModuleError Acquisition(final String argString, C2SModuleCompletionHandler callback) {
		C2SModuleArgument argument = null;
		
		// Parses like the one-argument Acquisition but forwards the caller's callback.
		if (argString != null && !argString.isEmpty()) {
			try {
				argument = (C2SModuleArgument) gson.fromJson(argString, C2SModuleArgument.class);
			}
			catch (final Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		
		return Acquisition(argument, callback);
	}
	
	/**
	 * Call the user acquisition or share API.
	 * @param argument {@link C2SModuleArgument}
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument
	 */
	public static C2SModuleError Acquisition(C2SModuleArgument argument) {
		return Acquisition(argument, null);
	}
	

    /**
     * Converts hex string to byte array.
     * @param hex {@link String}
     * @return {@link byte[]}
     */
    static byte[] hexToByteArray(String hex) {
        // Decodes two hex digits per byte, high digit first. An odd length gets a leading 0, so
        // "abc" is read as 0a bc and yields {0x0a, (byte)0xbc}. Null or empty input returns null.
        byte[] b = null;
        if (hex != null && hex.length() != 0) {
            if (hex.length()%2 != 0) {
                hex = "0" + hex;
            }
            try {
                b = new byte[hex.length() / 2];
                // cnt advances twice per pass, which is why the padding above must make the length
                // even.
                for (int idx = 0, cnt = 0; cnt < hex.length();) {
                    b[idx] = (byte) (Character.digit(hex.charAt(cnt++), 16) << 4);
                    // The high part's low four bits are zero, so adding the low digit sets them:
                    // 0xb shifted gives -80 as a byte, and adding 0xc gives -68, which is 0xbc.
                    b[idx] += (byte) Character.digit(hex.charAt(cnt++), 16);
                    ++idx;
                }
            } catch (Exception e) {
                b = null; // Fail safe
            }
        }
        return b;
    }

    /**
     * Converts byte array to hex string.
     * @param ba {@link byte[]}
     * @return {@link String}
     */
    static String byteArrayToHex(byte[] ba) {
        // Null or empty input yields null rather than an empty string.
        if (ba == null || ba.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++) {
            // Masking with 0xff removes sign extension. Prefixing 0 and keeping the last two
            // characters pads single digits: byte 10 gives "0a", and byte -1 gives "ff" from
            // "0ff".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }
	
	/**
	 * Call the user acquisition or share API.
	 * @param argument {@link C2SModuleArgument}
	 * @return {@link C2SModuleError}
	 * @see C2SModuleArgument, C2SModuleCompletionHandler
	 */
	public static C2SModuleError Acquisition(C2SModuleArgument argument, C2SModuleCompletionHandler completionHandler) {
        if (argument == null) {
		    argument = new C2SModuleArgument();
        }

		// linkShare, qrcodeShare and qrcodeSave are handled here and need no login. Every other
		// type, including a missing one, goes to the user acquisition request.
		final String type = argument.getString("type");

		if ("linkShare".equals(type)) {
			final String url = (String) argument.getObject("url");
			if (TextUtils.isEmpty(url)) {
				return new C2SModuleError("invite link url is missing", C2SModuleError.Code.InvalidArg);
			}
			String title = argument.getString("title");
			String message = argument.getString("message");
			// The shared text is the message, a line break, then the url, or just the url when
			// there is no message. Example: message Join and url U give Join, newline, U.
			StringBuffer content = new StringBuffer();
			if (!TextUtils.isEmpty(message)) {
				content.append(message).append("\n");
			}
			content.append(url);
			final Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_SEND);
			if (!TextUtils.isEmpty(title)) {
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			}
			intent.putExtra(android.content.Intent.EXTRA_TEXT, content.toString());
			intent.setType("text/plain");
			// Opens a chooser and returns success at once. No handler is pushed for share types,
			// so the caller gets no later result.
			weakActivity.get().startActivity(Intent.createChooser(intent, "Share"));
		} else if ("qrcodeShare".equals(type)) {
			final String data = argument.getString("data");
			// data is hex text, and its decoded bytes are the image handed to BitmapFactory.
			byte[] qrcode = hexToByteArray(data);
			if (TextUtils.isEmpty(data)) {
				return new C2SModuleError("qrcode data is missing", C2SModuleError.Code.InvalidArg);
			}

			// API 23 and later use checkSelfPermission, and earlier versions use
			// checkCallingOrSelfPermission. Either way, a missing write permission returns
			// PermissionDenied without asking the user.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ApplicationContextProvider.getContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					return new C2SModuleError("permission denied.", C2SModuleError.Code.PermissionDenied);
				}
			} else {
				if (ApplicationContextProvider.getContext().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					return new C2SModuleError("permission denied.", C2SModuleError.Code.PermissionDenied);
				}
			}
			Bitmap m = BitmapFactory.decodeByteArray(qrcode, 0, qrcode.length);

			// qrcodeShare writes into the app's own external pictures directory and reuses the
			// same file name each time, replacing the previous image.
			File file = new File(weakActivity.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "hive_share_qrcode.png");
			FileOutputStream fOut = null;
			try
			{
				// Writes the bitmap as PNG. A write exception returns FailOperation. A close
				// failure in finally also returns FailOperation, and a return in finally takes
				// precedence over any earlier return.
				fOut = new FileOutputStream(file);
				m.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			} catch (Exception e) {
				e.printStackTrace();
				return new C2SModuleError("qrcode share fail.", C2SModuleError.Code.FailOperation);
			} finally
			{
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
						return new C2SModuleError("qrcode share fail.", C2SModuleError.Code.FailOperation);
					}
				}
			}

			Uri imgUri=Uri.fromFile(file);
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/*");
			String title = argument.getString("title");
			String message = argument.getString("message");
			if (!TextUtils.isEmpty(title)) {
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			}
			if (!TextUtils.isEmpty(message)) {
				intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			}
			intent.putExtra(Intent.EXTRA_STREAM, imgUri);
			weakActivity.get().startActivity(Intent.createChooser(intent, "Share"));
		} else if ("qrcodeSave".equals(type)) {
			final String data = argument.getString("data");
			byte[] qrcode = hexToByteArray(data);
			if (TextUtils.isEmpty(data)) {
				return new C2SModuleError("qrcode data is missing", C2SModuleError.Code.InvalidArg);
			}

			if (Build.VERSION.SDK_INT >= 23) {
				if (ApplicationContextProvider.getContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					return new C2SModuleError("permission denied.", C2SModuleError.Code.PermissionDenied);
				}
			} else {
				if (ApplicationContextProvider.getContext().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					return new C2SModuleError("permission denied.", C2SModuleError.Code.PermissionDenied);
				}
			}
			Bitmap m = BitmapFactory.decodeByteArray(qrcode, 0, qrcode.length);

			// qrcodeSave writes to the shared public pictures directory instead, under the same
			// file name.
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hive_share_qrcode.png");
			FileOutputStream fOut = null;
			try
			{
				fOut = new FileOutputStream(file);
				// PNG is a lossless format, the compression factor (100) is ignored
				m.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			} catch (Exception e) {
				e.printStackTrace();
				return new C2SModuleError("qrcode save fail.", C2SModuleError.Code.FailOperation);
			} finally
			{
				if (fOut != null) {
					try {
						// After flush and close, a media scanner broadcast asks the system to
						// index the new file. It is sent only if the stream was opened.
						fOut.flush();
						fOut.close();
						weakActivity.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					} catch (IOException e) {
						e.printStackTrace();
						return new C2SModuleError("qrcode save fail.", C2SModuleError.Code.FailOperation);
					}
				}
			}
		} else {
	        // The default handler and the login check apply only to this branch, so the share and
	        // save types work without a session.
	        if (completionHandler == null) {
	        	completionHandler = new C2SModulePromotionClosure5();
	        }
	        
	        if (social.vid == null) {
	        	return new C2SModuleError("virtual id is missing", C2SModuleError.Code.NeedLogin);
	        }
	        
	        final String vid = social.vid;
	        final String uid = social.uid;
	        final String did = ActiveUser.getDID();
	        // gameWorld is required, while gameLanguage is passed on without any check.
	        String gameWorld = argument.getString("gameWorld");
	        if (TextUtils.isEmpty(gameWorld)) {
	            return new C2SModuleError("gameWorld value is missing", C2SModuleError.Code.InvalidArg);
	        }
	        final String gameWorld_ = gameWorld;
	        final String gameLanguage = argument.getString("gameLanguage");
	        
	        // The handler is queued under PromotionAcquisition before requestUAData starts.
	        // C2SModulePromotionClosure6 is the listener for that request.
	        C2SModule.completionHandlerList.Push(C2SModuleApi.PromotionAcquisition, completionHandler);
	        UserAcquisition.getInstance(weakActivity.get()).requestUAData(vid, uid, did, gameWorld_, gameLanguage, new C2SModulePromotionClosure6());
		}

		return new C2SModuleError();
	}
	
	/**
	 * Reads useStaging and showLog and applies them to both libraries. Mercury also gets a
	 * C2SModulePromotion$FnMercuryCB bound to this instance and is set to module mode. Offerwall
	 * is initialized with the current social.uid, and the shared UserAcquisition instance gets the
	 * log flag. Show later refreshes the offerwall uid through OfferwallData.setUID.
	 */
	public C2SModuleError initialize(C2SModuleArgument argument) {
        boolean useStaging = argument.getBoolean("useStaging");
        boolean showLog = argument.getBoolean("showLog");
		
        libMercury.setIsUsingStaging(useStaging);
        libMercury.setLogged(showLog);
        libMercury.setCallBack(new C2SModulePromotion$FnMercuryCB(this));
        libMercury.setUseHiveModule(true);
        libOfferwall.setLogged(showLog);
        libOfferwall.initialize(social.uid, useStaging, new C2SModulePromotion$FnOfferwallCB(this));
        UserAcquisition.getInstance(weakActivity.get()).setLogged(showLog);
        return new C2SModuleError();
	}
    
    /**
     * Each lifecycle hook forwards to Mercury first, then Offerwall, skipping whichever library is
     * null.
     */
    @Override
    public void onResumeInternal() {
        if (libMercury != null) libMercury.onActivityResumed();
        if (libOfferwall != null) libOfferwall.onActivityResumed();
    }

    @Override
    public void onPauseInternal() {
        if (libMercury != null) libMercury.onActivityPaused();
        if (libOfferwall != null) libOfferwall.onActivityPaused();
    }

    @Override
    public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
        if (libMercury != null) libMercury.onActivityResult(requestCode, resultCode, data);
        if (libOfferwall != null) libOfferwall.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStartInternal() {
        if (libMercury != null) libMercury.onActivityStarted();
        if (libOfferwall != null) libOfferwall.onActivityStarted();
    }
    
    @Override
    public void onStopInternal() {
        if (libMercury != null) libMercury.onActivityStopped();
        if (libOfferwall != null) libOfferwall.onActivityStopped();
    }
    
    @Override
    public void onRestartInternal() {
        if (libMercury != null) libMercury.onActivityRestarted();
        if (libOfferwall != null) libOfferwall.onActivityRestarted();
    }
    
    @Override
    public void onWindowFocusChangedInternal(boolean isFocused) {
        if (libMercury != null) libMercury.onWindowFocusChanged(isFocused);
        if (libOfferwall != null) libOfferwall.onWindowFocusChanged(isFocused);
    }

    @Override
    public void onNewIntentInternal(Intent intent) {
        if (libMercury != null) libMercury.onNewIntent(intent);
        if (libOfferwall != null) libOfferwall.onNewIntent(intent);
    }
    
    @Override
    public void onDestroyInternal() {
        if (libMercury != null) libMercury.onActivityDestroyed();
        if (libOfferwall != null) libOfferwall.onActivityDestroyed();
    }
    
    /**
     * Permission results are ignored. The QR code types check permission when called instead of
     * requesting it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Maps a Mercury result number to its name. 1 to 8 are opened and closed pairs for full
     * banner, main page, notice-only and custom views, 16 is network disconnected, and any other
     * value yields an empty string.
     */
    private String getStringMercuryResult(int result) {
		String finalresult = "";

		switch(result) {
	    	case 1: {
	    	    finalresult = "MERCURY_FULL_BANNER_OPENED";
	    		break;
	    	}
	    	case 2: {
	    	    finalresult = "MERCURY_FULL_BANNER_CLOSED";
	    		break;
	    	}
	    	case 3: {
	    	    finalresult = "MERCURY_MAIN_PAGE_OPENED";
	    		break;
	    	}
	    	case 4: {
	    	    finalresult = "MERCURY_MAIN_PAGE_CLOSED";
	    		break;
	    	}
	    	case 5: {
	    	    finalresult = "MERCURY_NOTICE_ONLY_OPENED";
	    		break;
	    	}
	    	case 6: {
	    	    finalresult = "MERCURY_NOTICE_ONLY_CLOSED";
	    		break;
	    	}
	    	case 7: {
	    	    finalresult = "MERCURY_CUSTOM_OPENED";
	    		break;
	    	}
	    	case 8: {
	    	    finalresult = "MERCURY_CUSTOM_CLOSED";
	    		break;
	    	}
	    	case 16: {
	    	    finalresult = "MERCURY_NETWORK_DISCONNECTED";
	    		break;
	    	}
	    	default:
	    		break;
		}
		return finalresult;
	}
	
	/**
	 * Maps offerwall results -11 to -15 to their names, and any other value yields an empty
	 * string.
	 */
	private String getStringOfferwallResult(int result) {
		String finalresult = "";
		switch(result) {
			case -13: {
			    finalresult = "OFFERWALL_NETWORK_DISCONNECT";
			    break;
			}
			case -14: {
			    finalresult = "OFFERWALL_ACTIVATION";
			    break;
			}
			case -15: {
			    finalresult = "OFFERWALL_DEACTIVATION";
			    break;
			}
			case -11: {
			    finalresult = "OFFERWALL_OPEN";
			    break;
            }
			case -12: {
			    finalresult = "OFFERWALL_CLOSE";
			    break;
			}
			default:
			    break;
		}
		return finalresult;
	}
	
	/* Another version's callbacks (MercuryListener, OfferwallListener, sdk.NonActionCallBack); the
	   C2SModulePromotion$Fn* files are the ones built (they Pop what Info and Show Push).
	private class FnOfferwallCB implements OfferwallListener {
		@Override
		public void onIdle(int userCoins) {

		}

		@Override
		public void onMessage(String message, int type) {

		}

		@Override
		public void onConsume(int money) {

		}

		@Override
		public void onComplete(int money) {

		}

		@Override
		public void onExit() {

		}
	}

    private class FnMercuryCB implements MercuryListener {

        @Override
        public void onMercuryAlarm(boolean alarm) {
			formatList.put(C2SModuleApi.PromotionInfo, "{\"result\":\"" + getStringMercuryResult(3) + "\"}");
			statusList.put(C2SModuleApi.PromotionInfo, new C2SModuleError().Code());
			C2SModule.sdk.NonActionCallBack(C2SModuleApi.PromotionInfo, C2SModuleExceptionEventChecker.WaitResultMap.Info.ordinal(), -1, formatList);
        }

        @Override
        public void onMercuryMsgArrived(int result) {
        }

        @Override
        public void onMercuryClose(int result, byte[] data) {
        	if (CALL_TYPE_VIEW_INFO.equals(callType)) {
        		// callback data
        		String resultType = "";
    			if ("notice".equals(showType)) {
    				resultType = getStringMercuryResult(-12);
    			} else if ("event".equals(showType)) {
    				resultType = getStringMercuryResult(-13);
    			} else if ("fullBanner".equals(showType)) {
    				resultType = getStringMercuryResult(-11);
    			} else if ("noticeOnly".equals(showType)) {
    				resultType = getStringMercuryResult(-16);
    			} else if ("customWebview".equals(showType)) {
    				resultType = getStringMercuryResult(badgeType);
    			}

    			formatList.put(C2SModuleApi.PromotionInfo, "{\"result\":\"" + resultType + "\"}");
    			statusList.put(C2SModuleApi.PromotionInfo, new C2SModuleError().Code());
    			C2SModule.sdk.NonActionCallBack(C2SModuleApi.PromotionInfo, C2SModuleExceptionEventChecker.WaitResultMap.Info.ordinal(), -1, formatList);
        	} else if (CALL_TYPE_BADGE_INFO.equals(callType)) {
        		// badge count is the largest value found in the data
        		int count = 0;
        		int one = (data != null && data.length > 0) ? (int)data[0] : 0;
        		if (one > 0) {
        			if (badgeType == -20 || badgeType == -22 || badgeType == -21) {
                		count = one;
        			}
        			else {
        				int two = (int)data[1];
        				if (two > 0) {
                			int four = 0;
                			int three = (int)data[2];
                			if (three > 0) {
                				four = (int)data[3];
                			}

                			int maxCount = 0;
                			if (one >= three) {
                				maxCount = one;
                			} else {
                				maxCount = three;
                			}
                        		
                        	if (maxCount >= four) {
                        		count = maxCount;
                        	} else {
                        		count = four;
                        	}
                		} else {
                			count = one;
                		}
        			}
        		}
        		
        		// callback data
        		result = 4;
                formatList.put(C2SModuleApi.PromotionInfo, "{\"count\":\"" + count + "\",\"result\":\"" + getStringMercuryResult(result) + "\"}");
        		statusList.put(C2SModuleApi.PromotionInfo, new C2SModuleError().Code());
        		C2SModule.sdk.NonActionCallBack(C2SModuleApi.PromotionInfo, C2SModuleExceptionEventChecker.WaitResultMap.Info.ordinal(), -1, formatList);
        	} else if (CALL_TYPE_SHOW.equals(callType)) {
        		// callback data
        		formatList.put(C2SModuleApi.PromotionShow, "{\"result\":\"" + getStringMercuryResult(result) + "\"}");
        		statusList.put(C2SModuleApi.PromotionShow, new C2SModuleError().Code());
        		C2SModule.sdk.NonActionCallBack(C2SModuleApi.PromotionShow, C2SModuleExceptionEventChecker.WaitResultMap.Show.ordinal(), -1, formatList);
        	}
        }
    }
    
    private static class FnMercuryCBWithData implements MercuryListenerwithData {

		@Override
		public void onMercuryShowFinish(int resultCode, byte[] result) {
		}

		@Override
		public void onMercuryClose(int resultCode, byte[] result) {
			if (CALL_TYPE_BADGE_INFO.equals(callType)) {
				// badge requests are answered by FnMercuryCB
				return;
			}
			formatList.put(C2SModuleApi.PromotionInfo, "{\"result\":\"" + promotion.getStringMercuryResult(resultCode) + "\"}");
			statusList.put(C2SModuleApi.PromotionInfo, new C2SModuleError().Code());
			C2SModule.sdk.NonActionCallBack(C2SModuleApi.PromotionInfo, C2SModuleExceptionEventChecker.WaitResultMap.Info.ordinal(), -1, formatList);
		}
    }
*/
}
