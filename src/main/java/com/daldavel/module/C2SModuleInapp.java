/*
 * Connects an app-facing in-app purchase API to one InApp library instance. initialize asks
 * C2SModuleInappHelper for a billing target, may start license authorization, then initializes the
 * library with the product id list. The static entry points (RequestBalance, Prepare, Restore,
 * Purchase, Finish) accept JSON or a C2SModuleArgument and fall back to a handler that forwards to
 * the shared delegate. They then act on the shared static inapp instance, whose helper is assigned
 * only by initialize. Prepare, Restore and Purchase store their handler in the static
 * completionHandler field for later asynchronous callbacks, and the Activity lifecycle hooks are
 * passed on to the library.
 */
package com.daldavel.module;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleSocial.C2SModuleSocialInitStatus;
import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.helper.C2SModuleInappHelper;
import com.daldavel.module.inapp.InApp;
import com.daldavel.module.inapp.LicenseCallback;
import com.daldavel.module.inapp.SelectTargetCallback;
import com.daldavel.module.tracking.C2STrackingManager;

public class C2SModuleInapp extends C2SModule {

	/**
	 * Shared by Prepare, Restore and Purchase, and each call overwrites it, so only the latest
	 * handler is kept; the purchase-finished runnable reads it and falls back to the delegate when
	 * it is null.
	 */
	public static C2SModuleCompletionHandler completionHandler = null;

	/**
	 * Created in the constructor; the lifecycle hooks below still null-check it before forwarding.
	 */
	public InApp libInApp = null;
	/**
	 * Set to true only for target 11, and reset to false by any other valid target on each
	 * initialize.
	 */
	public boolean asyncInitialize = false;
	/**
	 * Set when the helper returns target 99; RequestBalance and Prepare work only while it is true
	 * and otherwise return NotSupported. Nothing in this class resets it to false.
	 */
	public boolean googlePlay_Lebi = false;
	
	/**
	 * Assigned only by initialize when a pid list is present; Restore and Purchase dereference it,
	 * so they depend on a prior successful initialize.
	 */
	C2SModuleInappHelper		helper;

	
	public C2SModuleInapp() {
		// weakActivity must hold a live activity at construction time; the callback object
		// receives this module so library events can reach it.
		libInApp = new InApp(weakActivity.get(), new C2SModuleInapp$FnIapCB(this));
	}
	
	public C2SModuleError initialize(C2SModuleArgument argument) {
		String appId = C2SModuleAppInfo.getInstance().getAppId();
		// Missing inappId falls back to the application id; showLog, useStaging and autoVerify are
		// read as booleans.
		String inappId = argument.containsKey("inappId") ? argument.getString("inappId") : appId;
		boolean showLog = argument.getBoolean("showLog");
		boolean useStaging = argument.getBoolean("useStaging");
		boolean autoVerify = argument.getBoolean("autoVerify");;
		// The pid list must arrive as Object[]. Copying stops at the first non-String element and
		// leaves the remaining slots null, for example {"a","b",5,"c"} becomes {"a","b",null,null}
		// with the original length kept.
		Object[] oPidList = (Object[])argument.getObject("pidList");
		String[] pidList = null;
		if (oPidList != null)
		{
			pidList = new String[oPidList.length];
			int i = 0;
			for (Object oPid : oPidList)
			{
				if (oPid instanceof String)
					pidList[i++] = (String)oPid;
				else
					break;
			}
		}
		
		C2SModuleError error;
		// Only a missing list is rejected; an empty array passes through to the library.
		if (pidList == null)
		{
			error = new C2SModuleError("pid list is empty", C2SModuleError.Code.InvalidArg);
		}
		else
		{
			// Logging and the test server are configured before iapInitialize so they apply to
			// that initialization.
			libInApp.setLogged(showLog);
			if (useStaging)
				libInApp.iapUseTestServer();
			
			helper = new C2SModuleInappHelper(argument);
			error = new C2SModuleError();
			
			// getTarget may fill in the error; -1 means no usable target, and then the error as
			// left by the helper is returned without initializing the library.
			int target = helper.getTarget(error);
			Log.e("Social init ","target : "+target);
			
			if(-1 != target )
			{		
				// Target 99 is mapped to 15 and the flag is raised; the helper is updated so later
				// reads of the target see 15.
				if(99 == target)
				{
					googlePlay_Lebi = true;
					target = 15;
					C2SModuleInapp.inapp.helper.setInappTarget(target);
				}
				
				
				if(target == 11) // 비동기형 스토어면 authorizeLicense 호출하여 인증 필요
				{
					// 비동기 인증 시작
					asyncInitialize = true;
					// The license callbacks answer the pending SocialInitialize request through
					// completionHandlerList.Pop. Failure resets the social init status to None,
					// and success marks it Initted and reports isAuthorized and the did.
					libInApp.iapAuthorizeLicense(new LicenseCallback() { 
						
						@Override 
						public void AUTHORIZE_LICENSE_FAILED(Object obj) { 
							// 인증 실패 후의 처리 
							social.initStatus = C2SModuleSocialInitStatus.None;
							completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, new C2SModuleError("AUTHORIZE_LICENSE_FAILED", C2SModuleError.Code.FailInitialization));
						} 
						
						@Override
						public void AUTHORIZE_LICENSE_SUCCESS(Object obj) { 
							// 인증 성공 후의 처리 

							social.initStatus = C2SModuleSocialInitStatus.Initted;

							C2SModuleArgument argument = new C2SModuleArgument();
							argument.put("isAuthorized", social.isAuthorized);
							argument.put("did", ActiveUser.getDID());
							
							completionHandlerList.Pop(C2SModuleApi.SocialInitialize, argument, null);
						} 
					}); 
				}
				else
				{
					asyncInitialize = false;
				}
				
				// Runs for every valid target, including 11, right after license authorization is
				// started and without waiting for its result.
				libInApp.iapInitialize(target, pidList, inappId, autoVerify);
				// Replaces any error that getTarget may have filled in, so a valid target always
				// returns an empty error.
				error = new C2SModuleError();
			}
		}
		
		return error;
	}
	
	/**
	 * The JSON overloads treat a null or empty string as no arguments; a parse failure returns
	 * InvalidJsonFormat at once, and no handler is called.
	 */
	public static C2SModuleError RequestBalance(String json) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return RequestBalance(inarg, null);
	}

	public static C2SModuleError RequestBalance(String json, C2SModuleCompletionHandler completionHandler) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return RequestBalance(inarg, completionHandler);
	}
	
	public static C2SModuleError RequestBalance(C2SModuleArgument inarg) {		
		return RequestBalance(inarg, null);
	}

	/**
	 * Works only while googlePlay_Lebi is set; otherwise NotSupported is returned synchronously
	 * and the handler is never invoked. The returned empty error only means the request was
	 * started.
	 */
	public static C2SModuleError RequestBalance(C2SModuleArgument inarg, C2SModuleCompletionHandler completionHandler) {
		C2SModuleError error = new C2SModuleError();
		
		C2SModuleArgument userArg;
		C2SModuleCompletionHandler handlerForCompletion;
		if (inarg == null) {
			userArg = new C2SModuleArgument();
		}
		else {
			userArg = inarg;
		}

		if (completionHandler == null) {
			// The default handler reports to the delegate under InappRequestBalance.
			handlerForCompletion = new C2SModuleCompletionHandler() {
				@Override
				public void onComplete(C2SModuleArgument userArg, C2SModuleError error) {
					// OK. It's optional
					C2SModuleInapp.delegate.C2SModuleResult(C2SModuleApi.InappRequestBalance, userArg, error);
				} 
			};
		}
		else {
			handlerForCompletion = completionHandler;
		}
		
		if(true == inapp.googlePlay_Lebi)
		{
			final String uid = userArg.getString("uid");
			final C2SModuleArgument targetingArg = userArg;
			final C2SModuleCompletionHandler handlerForCompletion2 = handlerForCompletion;
			
			// The balance call runs on a new thread, and the handler is invoked on that thread,
			// not on the UI thread.
			Thread bkg = new Thread(new Runnable() {				
				@Override
				public void run() {
					try
					{				
						int val = inapp.libInApp.iapRequestBalance(uid);

						// Writes "value" into the caller's own argument object, or into the fresh
						// one made for a null input, before passing it to the handler.
						targetingArg.putData("value",val);

						handlerForCompletion2.onComplete(targetingArg, null);
					}
					catch (Exception e) {
						// On an exception the trace is printed and the handler is never called.
						e.printStackTrace();
					}
				}
			});
			bkg.start();
		}
		else		
			error = new C2SModuleError("not supported market", Code.NotSupported);

		return error;
	}

	public static C2SModuleError Prepare(String json) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return Prepare(inarg, null);
	}

	public static C2SModuleError Prepare(String json, C2SModuleCompletionHandler completionHandler) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return Prepare(inarg, completionHandler);
	}
	
	public static C2SModuleError Prepare(C2SModuleArgument inarg) {
		return Prepare(inarg, null);
	}

	/**
	 * Resolves the store target through iapSelectTarget. Result 8 tears down the library and
	 * reinitializes it using this call's showLog, autoVerify, inappId and pidList; any other
	 * success result completes with an empty error. A failure completes with a Fail error that
	 * includes the numeric result.
	 */
	public static C2SModuleError Prepare(C2SModuleArgument inarg, C2SModuleCompletionHandler completionHandler) {
		C2SModuleError error = new C2SModuleError();
		
		C2SModuleArgument userArg;
		C2SModuleCompletionHandler handlerForCompletion;
		if (inarg == null) {
			userArg = new C2SModuleArgument();
		}
		else {
			userArg = inarg;
		}

		if (completionHandler == null) {
			handlerForCompletion = new C2SModuleCompletionHandler() {
				@Override
				public void onComplete(C2SModuleArgument userArg, C2SModuleError error) {
					// OK. It's optional
					C2SModuleInapp.delegate.C2SModuleResult(C2SModuleApi.InappPrepare, userArg, error);
				} 
			};
		}
		else {
			handlerForCompletion = completionHandler;
		}
		
		// Stored before the market check, so even a NotSupported call replaces the pending
		// handler.
		C2SModuleInapp.completionHandler = handlerForCompletion;		
		
		if(true == inapp.googlePlay_Lebi)
		{
			final C2SModuleArgument targetingArg = userArg;
			final C2SModuleCompletionHandler handlerForCompletion2 = handlerForCompletion;
			inapp.libInApp.iapSelectTarget(new SelectTargetCallback() {
				
				@Override
				public void TARGETING_SUCCESS(int targetingResult) {

					if(targetingResult == 8)
					{
						// Uninitializing first, then updating the helper target, keeps the library
						// from being initialized over an existing setup.
						C2SModuleInapp.inapp.libInApp.iapUninitialize();
						C2SModuleInapp.inapp.helper.setInappTarget(targetingResult);
						boolean showLog = targetingArg.getBoolean("showLog");
						boolean autoVerify = targetingArg.getBoolean("autoVerify");;
						String appId = C2SModuleAppInfo.getInstance().getAppId();
						String inappId = targetingArg.containsKey("inappId") ? targetingArg.getString("inappId") : appId;
						// Same pid copying as initialize: it stops at the first non-String
						// element.
						Object[] oPidList = (Object[])targetingArg.getObject("pidList");
						String[] pidList = null;
						if (oPidList != null)
						{
							pidList = new String[oPidList.length];
							int i = 0;
							for (Object oPid : oPidList)
							{
								if (oPid instanceof String)
									pidList[i++] = (String)oPid;
								else
									break;
							}
						}
						
						// Only a missing pid list is reported from this path; a successful
						// reinitialization sends no completion from here.
						if (pidList == null)
						{
							weakActivity.get().runOnUiThread(new Runnable() {
							
								@Override
								public void run() {
									C2SModuleError error = new C2SModuleError("pid list is empty", C2SModuleError.Code.InvalidArg);
									handlerForCompletion2.onComplete(targetingArg, error);
									}
								});
						}
						else
						{
							C2SModuleInapp.inapp.libInApp.setLogged(showLog);	
							
							C2SModuleInapp.inapp.libInApp.iapInitialize(targetingResult, pidList, inappId, autoVerify);
						}
						
						
					}
					else
					{
						// Any other targeting result keeps the current setup and reports an empty
						// C2SModuleError on the UI thread.
						weakActivity.get().runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								handlerForCompletion2.onComplete(targetingArg, new C2SModuleError());
							}
						});
					}
				}
				@Override
				public void TARGETING_FAILED(int targetingResult) {

					weakActivity.get().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The message carries the raw result code, for example "targeting
							// failed : 3".
							C2SModuleError error = new C2SModuleError("targeting failed : " + targetingResult, C2SModuleError.Code.Fail);
							handlerForCompletion2.onComplete(targetingArg, error);
						}
					});
				}
			});
		}
		else		
			error = new C2SModuleError("not supported market", Code.NotSupported);

		return error;
	}

	public static C2SModuleError Restore(String json) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return Restore(inarg, null);
	}

	public static C2SModuleError Restore(String json, C2SModuleCompletionHandler completionHandler) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return Restore(inarg, completionHandler);
	}
	
	public static C2SModuleError Restore(C2SModuleArgument inarg) {
		return Restore(inarg, null);
	}

	/**
	 * Stores the handler, then restarts the store session in both branches. Only when the helper
	 * reports no restore data does it also call iapRestoreItem with social.vid. It always returns
	 * an empty error; the outcome arrives later.
	 */
	public static C2SModuleError Restore(C2SModuleArgument inarg, C2SModuleCompletionHandler completionHandler) {
		C2SModuleError error = new C2SModuleError();
		
		C2SModuleArgument userArg;
		C2SModuleCompletionHandler handlerForCompletion;
		if (inarg == null) {
			userArg = new C2SModuleArgument();
		}
		else {
			userArg = inarg;
		}

		if (completionHandler == null) {
			handlerForCompletion = new C2SModuleCompletionHandler() {
				@Override
				public void onComplete(C2SModuleArgument userArg, C2SModuleError error) {
					// OK. It's optional
					C2SModuleInapp.delegate.C2SModuleResult(C2SModuleApi.InappRestore, userArg, error);
				} 
			};
		}
		else {
			handlerForCompletion = completionHandler;
		}
		
		C2SModuleInapp.completionHandler = handlerForCompletion;		
				
		if(C2SModule.inapp.helper.isExistRestoreData())
		{
			inapp.StoreStart();
		}
		else
		{
			inapp.StoreStart();
			inapp.libInApp.iapRestoreItem(C2SModule.social.vid);
		}
		return error;
	}
	
	public static C2SModuleError Purchase(String json) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return Purchase(inarg, null);
	}

	public static C2SModuleError Purchase(String json, C2SModuleCompletionHandler completionHandler) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return Purchase(inarg, completionHandler);
	}
	
	public static C2SModuleError Purchase(C2SModuleArgument inarg) {
		return Purchase(inarg, null);
	}

	/**
	 * The do/while(false) lets each failed check break out with its error. The checks run in
	 * order: logged in (social.vid), pid present, no pending restore data.
	 */
	public static C2SModuleError Purchase(C2SModuleArgument inarg, C2SModuleCompletionHandler completionHandler) {
		C2SModuleError error = new C2SModuleError();
		
		C2SModuleArgument userArg;
		C2SModuleCompletionHandler handlerForCompletion;

		do 
		{
			if(social.vid == null)
			{
				error = new C2SModuleError("login first", Code.NeedLogin);
				break;
			}
			if (inarg == null) {
				userArg = new C2SModuleArgument();
			}
			else {
				userArg = inarg;
			}

			if (completionHandler == null) {
				handlerForCompletion = new C2SModuleCompletionHandler() {
					@Override
					public void onComplete(C2SModuleArgument userArg, C2SModuleError error) {
						// OK. It's optional
						C2SModuleInapp.delegate.C2SModuleResult(C2SModuleApi.InappPurchase, userArg, error);
					} 
				};
			}
			else {
				handlerForCompletion = completionHandler;
			}
			
			final String pid = userArg.getString("pid");
			if(pid == null)
			{
				error = new C2SModuleError("Purchase pid is empty" , C2SModuleError.Code.InvalidArg);
				break;
			}
			
			if(C2SModule.inapp.helper.isExistRestoreData())
			{
				error = new C2SModuleError("need restore" , C2SModuleError.Code.OperationPending);
				break;
			}
			
			// Set only after every check passes, so a rejected purchase does not replace the
			// handler of a pending operation.
			C2SModuleInapp.completionHandler = handlerForCompletion;
			inapp.StoreStart();
			
			String additionalInfo;
			// The order id is additionalInfo if non-empty, else transactionId, else the current
			// time in milliseconds as a string. For example, additionalInfo "" and transactionId
			// "T1" give "T1".
			if (TextUtils.isEmpty(userArg.getString("additionalInfo")))
				additionalInfo = userArg.getString("transactionId");
			else additionalInfo = userArg.getString("additionalInfo");
			final String orderId = TextUtils.isEmpty(additionalInfo) ? String.valueOf(System.currentTimeMillis()) : additionalInfo;
			// Quantity defaults to 1 when the key is absent.
			final int quantity = userArg.containsKey("quantity") ? userArg.getInteger("quantity") : 1;
			// social.uid is passed as the buyer id, while the login check above uses social.vid.
			inapp.libInApp.iapBuyItem(pid, quantity, social.uid, orderId);
			error = new C2SModuleError();
			
		} while(false);

		return error;
	}
	
	/* Older InappCallback version of FnIapCB; the build uses C2SModuleInapp$FnIapCB.java.
	class FnIapCB implements InappCallback
	{
		@Override
		public void IAP_STORE_START_FAILED(Object obj) {
		}

		@Override
		public void IAP_STORE_START_SUCCESS(Object obj) {
			
		}

		@Override
		public void IAP_BUY_ITEM_FAILED(BUY_ITEM_FAILED_ARG_T arg) {
			
		}

		@Override
		public void IAP_BUY_ITEM_SUCCESS(BUY_ITEM_SUCCESS_ARG_T arg) {
			String additionalInfo;
			if (TextUtils.isEmpty(arg.additionalInfo))
				additionalInfo = arg.orderId;
			else additionalInfo = arg.additionalInfo;
			final String orderId = additionalInfo;
			
			{

				if(!tracking.getItemPid().isEmpty() && tracking.getItemPid()!= null && ((C2SModuleInapp.inapp.libInApp.getBillingTargetNumber() == 15)|| (C2SModuleInapp.inapp.libInApp.getBillingTargetNumber() == 2)))
				{
					C2STrackingManager.SetRefId(orderId);
					boolean isRevenueSuccess = tracking.libTracking.SendRevenueEventFromPid(tracking.getItemPid());
					tracking.setItemPid(null);
					if(isRevenueSuccess)
					{
						C2STrackingManager.SetRefId(null);
					}
				}
				
				
				
				
				delegate.C2SModuleResult(C2SModuleApi.InappPurchase, null, null);
			}
			

		}

		@Override
		public void IAP_REQUEST_ITEM_DESCRIPTION_SUCCESS(int target) {
			
		}

		@Override
		public void IAP_REQUEST_ITEM_DESCRIPTION_FAILED(Object obj) {
			
		}

		@Override
		public void IAP_REQUEST_ITEM_DESCRIPTION_SUCCESS(ItemListCallback arg) {
			if(("".equals(arg.itemList)) || (0 == arg.itemList.length()))
			{
				weakActivity.get().runOnUiThread(new C2SModuleInappFnIapCBClosure(this));
			}
			else
			{
				try {
					JSONArray inArray = new JSONArray(arg.itemList);
					final C2SModuleArgument delegateArg = new C2SModuleArgument();
					delegateArg.put("itemList", inArray);
					delegateArg.put("target", arg.target);
					
					weakActivity.get().runOnUiThread(new C2SModuleInappFnIapCBClosure2(this, delegateArg));
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}	
			
		}

		@Override
		public void FINISH_BUY_ITEM_SUCCESS(Object obj) {

			weakActivity.get().runOnUiThread(new C2SModuleInappFnIapCBClosure3(this, null));
		}

		@Override
		public void FINISH_BUY_ITEM_FAILED(Object obj) {
		}

		@Override
		public void IAP_RESTORE_ITEM_FAILED(Object obj) {
			C2SModuleError error = new C2SModuleError();
			error.code = Code.Fail;
			
			completionHandler.onComplete(null, error);
		}

		@Override
		public void IAP_RESTORE_ITEM_SUCCESS(RESTORE_ITEM_SUCCESS_ARG_T arg) {
			C2SModuleError error = new C2SModuleError();
			error.msg = arg.orderId + "," + arg.productId;
			error.code = arg.target;
			
			completionHandler.onComplete(null, error);
		}

		@Override
		public void IAP_REQUEST_ITEM_DETAIL_FAILED(Object obj) {
			
		}

		@Override
		public void IAP_REQUEST_ITEM_DETAIL_SUCCESS(int target) {
			
		}
		
	}
	*/
	
	public static C2SModuleError Finish(String json) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return Finish(inarg, null);
	}

	public static C2SModuleError Finish(String json, C2SModuleCompletionHandler completionHandler) {
		C2SModuleArgument inarg = null;
		if (json != null && !json.isEmpty()) {
			try {
				inarg = gson.fromJson(json, C2SModuleArgument.class);
			} catch (Exception ex) {
				return new C2SModuleError(ex.getMessage(), Code.InvalidJsonFormat);
			}
		}

		return Finish(inarg, completionHandler);
	}
	
	public static C2SModuleError Finish(C2SModuleArgument inarg) {
		return Finish(inarg, null);
	}

	/**
	 * Calls iapBuyFinish first and may then send a revenue event. Completion is always posted with
	 * a null argument and a null error, whatever isPurchaseSuccess is, and unlike Purchase it does
	 * not store the handler in the static field.
	 */
	public static C2SModuleError Finish(C2SModuleArgument inarg, C2SModuleCompletionHandler completionHandler) {
		C2SModuleError error = new C2SModuleError();
		
		C2SModuleArgument userArg;
		C2SModuleCompletionHandler handlerForCompletion;
		if (inarg == null) {
			userArg = new C2SModuleArgument();
		}
		else {
			userArg = inarg;
		}

		if (completionHandler == null) {
			handlerForCompletion = new C2SModuleCompletionHandler() {
				@Override
				public void onComplete(C2SModuleArgument userArg, C2SModuleError error) {
					// OK. It's optional
					C2SModuleInapp.delegate.C2SModuleResult(C2SModuleApi.InappFinish, userArg, error);
				} 
			};
		}
		else {
			handlerForCompletion = completionHandler;
		}
		
		inapp.libInApp.iapBuyFinish();
		boolean isPurchaseSuccess = userArg.getBoolean("isPurchaseSuccess");
		
		// Revenue is sent only when tracking is available, a pid is stored, the billing target
		// number is 15 or 2, and the caller reports isPurchaseSuccess.
		if(tracking != null && tracking.libTracking != null && tracking.getItemPid() != null && ((C2SModuleInapp.inapp.libInApp.getBillingTargetNumber() == 15)|| (C2SModuleInapp.inapp.libInApp.getBillingTargetNumber() == 2)) && isPurchaseSuccess)
		{
			tracking.libTracking.SendRevenueEventFromPid(tracking.getItemPid());
			// Clearing the pid and the reference id right after sending keeps the same pid from
			// producing a second revenue event on a later Finish.
			tracking.setItemPid(null);
			C2STrackingManager.SetRefId(null);
		}
		
		
		
		// The handler runs on the UI thread, so weakActivity must still hold an activity.
		weakActivity.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handlerForCompletion.onComplete(null, null);
			}
		});
		
		error = new C2SModuleError();
		
		return error;
	}
	
	/**
	 * Ends any running store session before starting one, so every call from Restore or Purchase
	 * restarts the session.
	 */
	public void StoreStart()
	{
		libInApp.iapStoreEnd();
		libInApp.iapStoreStart();
	}

	/**
	 * The lifecycle hooks below pass each Activity event to the library, and skip it when no
	 * library instance exists.
	 */
	@Override
	public void onDestroyInternal() {

		if (libInApp != null) {
			libInApp.onActivityDestroyed();
		}
	}

	@Override
	public void onActivityResultInternal(int requestCode, int resultCode,
			Intent data) {

		if (libInApp != null) {
			libInApp.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPauseInternal() {

		if (libInApp != null) {
			libInApp.onActivityPaused();
		}
	}

	@Override
	public void onResumeInternal() {

		if (libInApp != null) {
			libInApp.onActivityResumed();
		}
	}

	@Override
	public void onStartInternal() {

		if (libInApp != null) {
			libInApp.onActivityStarted();
		}
	}

	@Override
	public void onStopInternal() {

		if (libInApp != null) {
			libInApp.onActivityStopped();
		}
	}

	@Override
	public void onRestartInternal() {

		if (libInApp != null) {
			libInApp.onActivityRestarted();
		}
	}

	@Override
	public void onWindowFocusChangedInternal(boolean hasFocus) {

		if (libInApp != null) {
			libInApp.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onNewIntentInternal(Intent intent) {

		if (libInApp != null) {
			libInApp.onNewIntent(intent);
		}
	}

	/**
	 * Permission results are not forwarded to the library.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}


}
