/*
 * Bridges a Push library instance to the module framework. The constructors configure it from a
 * C2SModuleArgument, and initialize sets logging, registers a callback and starts it. The
 * lifecycle hooks forward activity events to it while it is non-null. The static Register,
 * Unregister and Description entry points accept JSON text or a parsed argument, validate it and
 * act on push.libPush. They report back through a completion handler run via runOnUiThread;
 * without a handler they report to delegate under the matching C2SModuleApi value. Each also
 * returns a C2SModuleError directly, separate from the completion.
 */
package com.daldavel.module;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.daldavel.module.push.Push;
import com.daldavel.module.push.PushCallback;

import org.json.JSONObject;

import java.util.ArrayList;

public class C2SModulePush extends C2SModule {
	/**
	 * Both constructors set this from Push.getInstance for the current activity, and the lifecycle
	 * hooks still test it for null before forwarding.
	 */
	public Push libPush;
	
	class FnPushCallback implements PushCallback {

		@Override
		public void onReceivedGCMPush(int pushId, int code) {
		}

		@Override
		public void onReceivedLocalPush(int pushId, int code) {
		}
	}
	
	public C2SModulePush(C2SModuleArgument arg) {
		libPush = null;
		
		boolean useStaging = arg.getBoolean("useStaging");
		// Third-party push is turned on if any one of the three flags is true.
		boolean useThirdPush = arg.getBoolean("useJpush") || arg.getBoolean("useAmazonPush") || arg.getBoolean("useThirdPartyPush");
		String[] senderIdList = null;
		
		// When senderIdList is present it must be stored as an Object[]; any other non-null type
		// makes this cast throw ClassCastException.
		Object[] senderIDs = (Object[])arg.getObject("senderIdList");
		if (senderIDs != null) {
			senderIdList = new String[senderIDs.length];
			int i = 0;
			// Copying stops at the first entry that is not a String, which leaves that slot and
			// every later slot of the array null.
			for (Object sID : senderIDs) {
				if (sID instanceof String)
					senderIdList[i++] = (String)sID;
				else
					break;
			}
		}
		
		libPush = Push.getInstance(weakActivity.get());
		libPush.setUseTestServer(useStaging);
		libPush.setUseThirdPartyPush(useThirdPush);
		libPush.setExtendsSenderIDs(senderIdList);
	}
	
	public C2SModulePush(boolean fakePush) {
		libPush = Push.getInstance(weakActivity.get());
	}
	
	/**
	 * Sets logging from showLog, registers an FnPushCallback and then calls start(), in that
	 * order; the returned C2SModuleError is built with no arguments.
	 */
	public C2SModuleError initialize(C2SModuleArgument arg) {
		boolean useLog = arg.getBoolean("showLog");
		libPush.setLogged(useLog);
		
		libPush.registerCallbackHandler(new FnPushCallback());
		
		libPush.start();
		
		return new C2SModuleError();
	}

	/**
	 * This hook and the ones after it each forward one activity event to libPush, and skip it
	 * while libPush is null.
	 */
	@Override
	public void onResumeInternal() {
		if (libPush != null){
            libPush.onActivityResumed();
		}
	}

	@Override
	public void onPauseInternal() {
		if (libPush != null){
            libPush.onActivityPaused();
		}
	}	

    @Override
    public void onActivityResultInternal(int requestCode, int responseCode, Intent i) {
        if (libPush != null){
            libPush.onActivityResult(requestCode, responseCode, i);
        }
    }

    @Override
    public void onStartInternal() {
        if (libPush != null){
            libPush.onActivityStarted();
        }
    }

    @Override
    public void onStopInternal() {
        if (libPush != null){
            libPush.onActivityStopped();
        }
    }

    @Override
    public void onRestartInternal() {
        if (libPush != null){
            libPush.onActivityRestarted();
        }
    }

    @Override
    public void onWindowFocusChangedInternal(boolean hasFocus) {
        if (libPush != null){
            libPush.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Not used
    }

    @Override
    public void onNewIntentInternal(Intent intent) {
        if (libPush != null){
            libPush.onNewIntent(intent);
        }
    }
    
    @Override
    public void onDestroyInternal() {
        if (libPush != null){
            libPush.onActivityDestroyed();
        }
    }
    
    /**
     * The text overloads parse the JSON into a C2SModuleArgument with gson. A parse exception
     * returns InvalidJsonFormat with the exception message, while null or empty text passes null
     * on, which the core overload replaces with an empty argument.
     */
    public static C2SModuleError Register(String arg) {
		C2SModuleArgument object = null;
		if (arg != null && !arg.isEmpty()) {
			try {
				object = (C2SModuleArgument) gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		return Register(object, null);
	}
	
	public static C2SModuleError Register(String arg, C2SModuleCompletionHandler completion) {
		C2SModuleArgument object = null;
		if (arg != null && !arg.isEmpty()) {
			try {
				object = (C2SModuleArgument) gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		return Register(object, completion);
	}
	
	public static C2SModuleError Register(C2SModuleArgument arg) {
		return Register(arg, null);
	}
	
	/**
	 * Core overload: with an empty argument it returns InvalidArg for the missing pushId and never
	 * touches libPush.
	 */
	public static C2SModuleError Register(C2SModuleArgument arg, C2SModuleCompletionHandler completion) {
		if (arg == null)
			arg = new C2SModuleArgument();
		
		if (completion == null)
			completion = new C2SModuleCompletionHandler() {
				@Override
				public void onComplete(C2SModuleArgument response, C2SModuleError e) {
					delegate.C2SModuleResult(C2SModuleApi.PushRegister, response, e);
				}
			};
		
		// pushId and after are checked through getObject first, so an absent key returns
		// InvalidArg before getInteger or getLong reads it.
		if (arg.getObject("pushId") == null)
			return new C2SModuleError("pushId is missing", C2SModuleError.Code.InvalidArg);
		if (arg.getObject("after") == null)
			return new C2SModuleError("after is missing", C2SModuleError.Code.InvalidArg);
		
		int nPushId = arg.getInteger("pushId");
		long after = arg.getLong("after");
		String title = arg.getString("title");
		String message = arg.getString("message");
		String sound = arg.getString("sound");
		String bigMessage = arg.getString("bigMessage");
		String ticker = arg.getString("ticker");
		String type = arg.getString("type");
		String icon = arg.getString("icon");
		String active = arg.getString("active");
		String broadcastAction = arg.getString("broadcastAction");
		// The remaining fields are read without checks and copied into the Bundle under the
		// library's own key names, such as msg, bigmsg, buckettype and bigpicture.
		int bucketType = arg.getInteger("bucketType");
		int bucketSize = arg.getInteger("bucketSize");
		String bigPicture = arg.getString("bigPicture");
        int icon_color = arg.getInteger("iconColor");
		Bundle b = new Bundle();
		b.putInt("noticeID", nPushId);
		b.putString("title", title);
		b.putString("msg", message);
		b.putString("bigmsg", bigMessage);
		b.putString("ticker", ticker);
		b.putString("type", type);
		b.putString("icon", icon);
		b.putString("sound", sound);
		b.putString("active", active);
		b.putLong("after", after);
		b.putString("broadcastAction", broadcastAction);
		b.putInt("buckettype", bucketType);
		b.putInt("bucketsize", bucketSize);
		b.putString("bigpicture", bigPicture);
        JSONObject json = new JSONObject();
        // iconColor is split into its low three bytes and any alpha byte is ignored; for example
        // 0x12AB34 gives r=18, g=171 and b=52, stored as JSON text with keys r, g and b.
        int red = (icon_color & 0xFF0000) >> 16;
        int green = (icon_color & 0xFF00) >> 8;
        int blue = icon_color & 0xFF;
        try {
            json.put("r", red);
            json.put("g", green);
            json.put("b", blue);
        } catch (Exception e) {
            e.printStackTrace();
        }
		b.putString("icon_color", json.toString());
		// Registration goes through the push field's libPush, so that field must be set before any
		// static call; the completion later receives the same arg object that was passed in.
		push.libPush.registerLocalpush(b);
		
		final C2SModuleCompletionHandler fCompletion = completion;
		final C2SModuleArgument fResult = arg;
		// runOnUiThread runs the Runnable at once when called on the UI thread and posts it
		// otherwise, so the completion may fire before or after this method returns.
		weakActivity.get().runOnUiThread(new Runnable() {
			public void run() {
				fCompletion.onComplete(fResult, null);
			}
		});
		
		return new C2SModuleError();
	}
	
	public static C2SModuleError Unregister(String arg) {
		C2SModuleArgument object = null;
		if (arg != null && !arg.isEmpty()) {
			try {
				object = (C2SModuleArgument) gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		return Unregister(object, null);
	}
	
	public static C2SModuleError Unregister(String arg, C2SModuleCompletionHandler completion) {
		C2SModuleArgument object = null;
		if (arg != null && !arg.isEmpty()) {
			try {
				object = (C2SModuleArgument) gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		return Unregister(object, completion);
	}
	
	public static C2SModuleError Unregister(C2SModuleArgument arg) {
		return Unregister(arg, null);
	}
	
	/**
	 * Core overload: pushId may be an array of ids or a single Integer, Double or String id.
	 */
	public static C2SModuleError Unregister(C2SModuleArgument arg, C2SModuleCompletionHandler completion) {
		if (arg == null)
			arg = new C2SModuleArgument();
		
		if (completion == null)
			completion = new C2SModuleCompletionHandler() {
				@Override
				public void onComplete(C2SModuleArgument response, C2SModuleError e) {
					delegate.C2SModuleResult(C2SModuleApi.PushUnregister, response, e);
				}
			};
		
        Object idList = null;
        try {
            // pushId is read twice, once as a plain Object and once cast to Object[]. For a single
            // id the cast throws ClassCastException, which is logged and leaves pushIdList null,
            // so the single-id branch below handles it.
            idList = arg.getObject("pushId");
        } catch (ClassCastException e) {
            Log.d("Push", "Unregister pushId parse fail.");
        }
        Object[] pushIdList = null;
        int pushIdListLength = 0;
        try {
            pushIdList = (Object[])arg.getObject("pushId");
            if (pushIdList != null) {
                pushIdListLength = pushIdList.length;
            }
        } catch (ClassCastException e) {
            Log.d("Push", "Unregister pushIdList parse fail.");
        }
        
		// If pushId is missing in both forms, this returns InvalidArg without calling libPush.
		if (idList == null && pushIdList == null) {
			return new C2SModuleError("idList is missing", C2SModuleError.Code.InvalidArg);
		}
			
		
        // Only a non-empty array takes this branch. An empty array falls through to the else
        // branch, where it matches none of the scalar types and returns the invalid-type error.
        if(pushIdListLength>0) {
            if (!(pushIdList instanceof Object[])) {
                return new C2SModuleError("idList type is invalid", C2SModuleError.Code.InvalidArg);
            }
            
            // Numbers may arrive as Double or Float and are truncated with intValue, so 7.0
            // becomes 7. Any other element is cast to Integer, which throws ClassCastException for
            // types such as String.
            for (Object temp : pushIdList){
            	if(temp instanceof Double)
            		push.libPush.unRegisterLocalpush(((Double)temp).intValue());
            	else if(temp instanceof Float)
            		push.libPush.unRegisterLocalpush(((Float)temp).intValue());
            	else
            		push.libPush.unRegisterLocalpush((Integer)temp);
            }
			
            final Object[] fPushIdList = pushIdList;
            final C2SModuleCompletionHandler fCompletion = completion;
            weakActivity.get().runOnUiThread(new Runnable() {
                public void run() {
                    // The ids are converted again on the UI thread to build the result, an
                    // ArrayList<Integer> stored under pushId.
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    for(Object temp : fPushIdList){
                    	if(temp instanceof Double)
                    		list.add(((Double)temp).intValue());
                    	else if(temp instanceof Float)
                    		list.add(((Float)temp).intValue());
                    	else
                    		list.add((Integer)temp);
                    }
                    
                    C2SModuleArgument result = new C2SModuleArgument();
                    result.put("pushId", list);
                    
                    fCompletion.onComplete(result, null);
                }
            });
        } else {
            if (idList instanceof Integer) {
                push.libPush.unRegisterLocalpush((Integer)idList);
                
                final Object fId = idList;
                final C2SModuleCompletionHandler fCompletion = completion;
                weakActivity.get().runOnUiThread(new Runnable() {
                    public void run() {
                        C2SModuleArgument result = new C2SModuleArgument();
                        // A single id is reported back as a one-element Object[] under pushId,
                        // unlike the ArrayList used for arrays.
                        result.put("pushId", new Object[] { (Integer)fId });
                        
                        fCompletion.onComplete(result, null);
                    }
                });
            } else if (idList instanceof Double) {
            	push.libPush.unRegisterLocalpush(((Double)idList).intValue());
                final Object fId = idList;
                final C2SModuleCompletionHandler fCompletion = completion;
                weakActivity.get().runOnUiThread(new Runnable() {
                    public void run() {
                        C2SModuleArgument result = new C2SModuleArgument();
                        result.put("pushId", new Object[] { ((Double)fId).intValue() });
                        
                        fCompletion.onComplete(result, null);
                    }
                });
            } else if (idList instanceof String) {
                // A String id such as "12" is parsed to 12. Text that is not an integer makes
                // Integer.parseInt throw NumberFormatException, which leaves this method before
                // any callback is scheduled.
                push.libPush.unRegisterLocalpush(Integer.parseInt((String)idList));
                
                final Object fId = idList;
                final C2SModuleCompletionHandler fCompletion = completion;
                weakActivity.get().runOnUiThread(new Runnable() {
                    public void run() {
                        C2SModuleArgument result = new C2SModuleArgument();
                        result.put("pushId", new Object[] { Integer.parseInt((String)fId) });
                        
                        fCompletion.onComplete(result, null);
                    }
                });
            } else {
                return new C2SModuleError("idList type is invalid", C2SModuleError.Code.InvalidArg);
            }
        }
        return new C2SModuleError();
	}

	public static C2SModuleError Description(String arg) {
		C2SModuleArgument object = null;
		if (arg != null && !arg.isEmpty()) {
			try {
				object = (C2SModuleArgument) gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		return Description(object, null);
	}
	
	public static C2SModuleError Description(String arg, C2SModuleCompletionHandler completion) {
		C2SModuleArgument object = null;
		if (arg != null && !arg.isEmpty()) {
			try {
				object = (C2SModuleArgument) gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		return Description(object, completion);
	}
	
	public static C2SModuleError Description(C2SModuleArgument arg) {
		return Description(arg, null);
	}
	
	/**
	 * Core overload: reads the current settings, applies any keys present in arg and writes the
	 * changes to libPush. It then reads every value back and returns it to the completion inside
	 * arg itself.
	 */
	public static C2SModuleError Description(C2SModuleArgument arg, C2SModuleCompletionHandler completion) {
		if (arg == null)
			arg = new C2SModuleArgument();
		
		if (completion == null)
			completion = new C2SModuleCompletionHandler() {
				@Override
				public void onComplete(C2SModuleArgument response, C2SModuleError e) {
					delegate.C2SModuleResult(C2SModuleApi.PushDescription, response, e);
				}
			};
		
		int pushSetting = push.libPush.getPush();
		int sound = push.libPush.getSound();
		int vib = push.libPush.getVib();
		
		// Push counts as enabled when getPush() returns 1 or 3; notice and night consent count as
		// given when their getters return 1.
		boolean usePush = (push.libPush.getPush() == 1 || push.libPush.getPush() == 3);
		boolean useNotice = (push.libPush.getAgreeNotice() == 1);
		boolean useNight = (push.libPush.getAgreeNight() == 1);
		
		boolean gcmPush = push.libPush.getOperationGCMPushOnRunning();
		boolean localPush = push.libPush.getOperationLocalPushOnRunning();
		
		if (arg.containsKey("usePush")) {
			usePush = arg.getBoolean("usePush");
		}
		
		// sound and vibrate are written at once, as 3 for true and 2 for false. The read-back
		// below treats 1 or 3 as on, so {"sound": false} stores 2 and reports sound as false.
		if (arg.containsKey("sound")) {
			boolean useSound = arg.getBoolean("sound");
			push.libPush.setSound(useSound ? 3 : 2);
		}
		
		if (arg.containsKey("vibrate")) {
			boolean useVibrate = arg.getBoolean("vibrate");
			push.libPush.setVib(useVibrate ? 3 : 2);
		}
		
		// The two operation flags are also written straight to libPush and are not compared with
		// the stored values first.
		if (arg.containsKey("operationGCM")) {
			boolean useGcm = arg.getBoolean("operationGCM");
			push.libPush.setOperationGCMPushOnRunning(useGcm);
		}

		if (arg.containsKey("operationLocal")) {
			boolean useLocal = arg.getBoolean("operationLocal");
			push.libPush.setOperationLocalPushOnRunning(useLocal);
		}
		
		if (arg.containsKey("useNotice")){
			useNotice = arg.getBoolean("useNotice");
		}
		
		if (arg.containsKey("useNight")){
			useNight = arg.getBoolean("useNight");
		}
		
		// Calculating data
		pushSetting = usePush ? 3 : 2;
		// usePush maps to 3 or 2 and the consent flags map to 1 or 0, which are the values the
		// getters are compared against.
		int pnoticeSetting = useNotice ? 1 : 0;
		int pnightSetting = useNight ? 1 : 0;

		// Check setting
		if (pushSetting != push.libPush.getPush())
			push.libPush.setPush(pushSetting);
		
		// setAgree takes both consent values together, so it is called when either one differs
		// from the stored value; each setter is skipped when nothing changed.
		if (pnoticeSetting != push.libPush.getAgreeNotice() || pnightSetting != push.libPush.getAgreeNight())
			push.libPush.setAgree(pnoticeSetting, pnightSetting);
	    
		//setting별로 다시 읽어드림.
		sound = push.libPush.getSound();
		vib = push.libPush.getVib();
		
		usePush = (push.libPush.getPush() == 1 || push.libPush.getPush() == 3);
        useNotice = (push.libPush.getAgreeNotice() == 1);
        useNight = (push.libPush.getAgreeNight() == 1);
        
        // Insert data
        final boolean fSound = (sound == 1) || (sound == 3);
        final boolean fVibrate = (vib == 1) || (vib == 3);
        
        // Results are written into the caller's own arg, so the completion gets the input keys
        // overwritten with the stored values, plus pushToken from getRegistrationId().
        arg.putData("usePush", usePush);
        arg.putData("useNotice", useNotice);
        arg.putData("useNight", useNight);
        arg.putData("sound", fSound);
        arg.putData("vibrate", fVibrate);
        arg.putData("operationGCM", push.libPush.getOperationGCMPushOnRunning());
        arg.putData("operationLocal", push.libPush.getOperationLocalPushOnRunning());
        arg.putData("pushToken", push.libPush.getRegistrationId());
		
        final C2SModuleArgument fRet = arg;
        final C2SModuleCompletionHandler fCompletion = completion;
        
		weakActivity.get().runOnUiThread(new Runnable() {
            public void run() {
                fCompletion.onComplete(fRet, null);
            }
        });
        
        return new C2SModuleError();
	}
}
