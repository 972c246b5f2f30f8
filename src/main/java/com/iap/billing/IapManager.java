/*
 * Entry point for the in-app billing service: binds to the service package, queries its status and
 * item bundles, and launches its account and payment screens. One shared instance holds the
 * application context, the bound service proxy and bindState, which IapServiceConnection and
 * InitTask update as binding and initialization succeed. The expected order is bindIapService,
 * then startInitTask, then item or purchase tasks, because every remote call uses the iapService
 * that a completed bind sets. Each start*Task method replaces any unfinished task of its kind, and
 * the dialog helpers supply the UI those tasks show.
 */
package com.iap.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.plasma.Utility;

public class IapManager {
	/**
	 * Shared singleton; after the first call getInstance only refreshes its context and API
	 * version.
	 */
	private static IapManager instance = null; 
	/**
	 * Sent to getStatus and getPurchaseBundle; getItemBundle does not take it.
	 */
	private int apiVersion = 1;
	Context context = null;

	/**
	 * One tracked waiting dialog, so show and dismiss act on the same window.
	 */
	private ProgressDialog waitingDialog = null;

	/**
	 * Set by IapServiceConnection on connect and cleared on disconnect or unbind.
	 */
	IapService iapService = null;
	ServiceConnection serviceConnection = null;

	/**
	 * Running tasks are kept so a new start call or cancelTasks can cancel them.
	 */
	private InitTask initTask = null;
	InitCallback initCallback = null;

	private ItemListTask itemListTask = null;
	ItemListCallback itemListCallback = null;

	private PurchaseTask purchaseTask = null;
	InboxListCallback inboxCallback = null;

	private InboxTask inboxTask = null;

	// 0 = not bound, 1 = service bound, 2 = IAP initialized
	int bindState = 0;

	/**
	 * When false, no waiting or alert dialog is shown, so dialog OK actions never run.
	 */
	public boolean showProgress = true;
	
	// Constructor
	public IapManager(Context context, int apiVersion) {
		init(context, apiVersion);
	}
	// Instance
	public static IapManager getInstance(Context context, int apiVersion) {
		if (instance == null) {
			instance = new IapManager(context, apiVersion);
		} else {
			instance.init(context, apiVersion);
		}
		return instance;
	}
	// Initialize
	public void init(Context context, int apiVersion) {
		// Keeps the application context, not the caller's, so the stored context is not tied to
		// the calling activity.
		this.context = context.getApplicationContext();
		this.apiVersion = apiVersion;
	}
	// Set init callback
	public void setInitCallback(InitCallback cb) {
		this.initCallback = cb;
	}
	// Set item list callback
	public void setItemListCallback(ItemListCallback cb) {
		this.itemListCallback = cb;
	}
	// Set inbox list callback
	public void setInboxCallback(InboxListCallback cb) {
		this.inboxCallback = cb;
	}
	// Open account management activity
	public void openAccountActivity(Activity activity) {
		ComponentName cn = new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.AccountActivity");		
		Intent intent = new Intent();
		intent.setComponent(cn);
		// The account screen's result comes back to the activity's onActivityResult with request
		// code 2.
		activity.startActivityForResult(intent, 2);
	}
	// Show dialog when IAP not installed
	public void showNotInstalledDialog(Activity activity) {
		// needFinish is true, so both OK and cancel also finish the activity.
		InstallCheckTask helper = new InstallCheckTask(this);
		showDialog(activity, Utility.in_app_purchase, Utility.msg_iap_is_not_installed, true, helper);
	}
	// Check IAP service is installed or not
	public boolean isInstalled(Context context) {
		boolean installed  = false;
		PackageManager packageManager = context.getPackageManager(); 
		try {
			// Only presence matters; a missing package lands in the catch and yields false.
			packageManager.getApplicationInfo("com.sec.android.iap", PackageManager.GET_META_DATA);
			installed = true;
		} catch(PackageManager.NameNotFoundException ignored) {
			ignored.printStackTrace();
		}
		return installed;
	}
	// IAP service signature check
	public boolean hasValidSignature(Context context) {
		boolean valid  = false;
		int validHash = 2055122763;
		try {
			PackageManager packageManager = context.getPackageManager(); 
			// Compares only the first signature's hashCode with the fixed value; any failure, such
			// as a missing package or an empty array, yields false.
			Signature[] signatures = packageManager.getPackageInfo("com.sec.android.iap", PackageManager.GET_SIGNATURES).signatures;
			if(signatures[0].hashCode() == validHash)	valid = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return valid;
	}
	// Bind IAP service
	public void bindIapService(BindCallback cb) {
		// Already bound or initialized: report 0 at once without binding again.
		if(bindState >= 1) {
			if(cb != null)	cb.onBindIapFinished(0);
		}
		else {
			// The outcome arrives later in IapServiceConnection.onServiceConnected, which sets
			// iapService and bindState and calls cb.
			serviceConnection = new IapServiceConnection(this, cb);		// Connect to service
			Intent serviceIntent = new Intent("com.sec.android.iap.service.iapService");
			// Setting the package makes the intent explicit, as newer Android releases require for
			// bindService.
			serviceIntent.setPackage("com.sec.android.iap");
			context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	// Get IAP service status
	public IapResult getIapStatus() {
		IapResult result = new IapResult();
		try {
			// With iapService null this throws NullPointerException, which is not caught here;
			// InitTask.requestInit turns it into a failure.
			Bundle resultBundle = iapService.getStatus(apiVersion);
			// A null bundle leaves the fresh result unchanged.
			if (( null != resultBundle )) {
				result.setStatusCode(resultBundle.getInt("STATUS_CODE"));
				result.setErrorString(resultBundle.getString("ERROR_STRING"));
				result.setUpgradeUrl(resultBundle.getString("IAP_UPGRADE_URL"));
			}
		} catch(RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	// Request purchase item list file (For the First-time)
	public Bundle requestPurchaseBundle(String itemGroupId, int startNum, int numItems, String reserved) {
		Bundle resultBundle = null;
		try {
			// Returns null if the remote call fails; needs a bound service like getIapStatus.
			resultBundle = iapService.getPurchaseBundle(apiVersion, context.getPackageName(), itemGroupId, startNum, numItems, reserved);
		} catch(RemoteException e) {
			e.printStackTrace();
		}
		return resultBundle;
	}
	// Request item list (After First, Refresh)
	public Bundle requestItemBundle(String itemGroupId, int startNum, int numItems, String reserved, String reserved1) {
		Bundle resultBundle = null;
		try {
			resultBundle = iapService.getItemBundle(context.getPackageName(), itemGroupId, startNum, numItems, reserved, reserved1);
		} catch(RemoteException e) {
			e.printStackTrace();
		}
		return resultBundle;
	}
	// Call start activity for result
	public void startPaymentMethodList(Activity activity, int reqCode, String groupId, String itemId) {
		try {
			Bundle extraBundle = new Bundle();
			extraBundle.putString("THIRD_PARTY_NAME", context.getPackageName());
			extraBundle.putString("ITEM_GROUP_ID", groupId);
			extraBundle.putString("ITEM_ID", itemId);
			// The result returns to activity.onActivityResult with reqCode; a failure to start is
			// only logged.
			ComponentName componentName = new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.PaymentMethodListActivity");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(componentName);
			intent.putExtras(extraBundle);
			activity.startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Show dialog
	public void showDialog(Activity activity, String title, String msg, boolean needFinish, Runnable r) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, r, needFinish, activity));
		// Without needFinish, cancelling just closes the dialog.
		if(needFinish)	builder.setOnCancelListener(new CancelClickListener(this, activity));
		if(showProgress) {
			// Building may happen on any thread; show is posted to the UI thread.
			activity.runOnUiThread(new ShowDialogRunnable(this, builder));
		}
	}
	// Cancel Async Tasks
	public void cancelTasks() {
		// cancel(true) may interrupt a running doInBackground; finished tasks are left alone.
		if(initTask != null && initTask.getStatus() != AsyncTask.Status.FINISHED) {
			initTask.cancel(true);
		}
		if(itemListTask != null && itemListTask.getStatus() != AsyncTask.Status.FINISHED) {
			itemListTask.cancel(true);
		}
		if(purchaseTask != null && purchaseTask.getStatus() != AsyncTask.Status.FINISHED) {
			purchaseTask.cancel(true);
		}
		if(inboxTask != null && inboxTask.getStatus() != AsyncTask.Status.FINISHED) {
			inboxTask.cancel(true);
		}
	}
	// Unbind IAP service
	public void unbind() {
		// Skips unbindService when no connection exists but still resets the state, so a later
		// bindIapService binds again.
		if(context != null && serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		bindState = 0;
		serviceConnection = null;
		iapService = null;
	}
	// Safe show waiting dialog
	public void showWaitingDialog(Context context) {
		if(showProgress) {
			// Reuses a showing dialog instead of stacking another; the context must be able to
			// host a dialog window, such as an activity.
			if(waitingDialog == null || !waitingDialog.isShowing()) {	// Dialog reference check
				waitingDialog = ProgressDialog.show(context, "", Utility.waiting_ing, true);
			}
		}
	}
	// Safe dismiss waiting dialog
	public void dismissWaitingDialog() {
		try {
			// Any exception from dismiss is logged and ignored.
			if(waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	// Start Init Task
	public void startInitTask(Activity a) {
		try {
			// An AsyncTask executes only once, so a fresh InitTask is built after cancelling any
			// unfinished one.
			if(initTask != null && initTask.getStatus() != AsyncTask.Status.FINISHED) {
				initTask.cancel(true);
			}
			initTask = new InitTask(this, a);
			initTask.execute();
		} catch(java.util.concurrent.RejectedExecutionException e) {
			DefaultBilling.LogI("safeInitTask()\n" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			DefaultBilling.LogI("safeInitTask()\n" + e.toString());
		}
	}
	// Start Item List Task
	public void startItemListTask(Activity a, String groupId, int startNum, int endNum, String reserved) {
		try {
			// Same replace-and-restart rule as startInitTask; the arguments reach ItemListTask
			// unchanged.
			if(itemListTask != null && itemListTask.getStatus() != AsyncTask.Status.FINISHED) {
				itemListTask.cancel(true);
			}
			itemListTask = new ItemListTask(this, a, groupId, startNum, endNum, reserved);
			itemListTask.execute();
		} catch(java.util.concurrent.RejectedExecutionException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	// Start Purchase Task
	public void startPurchaseTask(Activity a, String groupId, int startNum, int endNum, String reserved, String reserved1) {
		try {
			if(purchaseTask != null && purchaseTask.getStatus() != AsyncTask.Status.FINISHED) {
				purchaseTask.cancel(true);
			}
			purchaseTask = new PurchaseTask(this, a, groupId, startNum, endNum, reserved, reserved1);
			purchaseTask.execute();
		} catch(java.util.concurrent.RejectedExecutionException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
