/*
 * Bridges a purchase flow between an Activity and MBizBilling. The constructor and
 * requestPurchaseItem hand work to the UI thread through MBizBillingView$1 and MBizBillingView$2,
 * while resumed and setDB record results in a local BillingDatabase. setDB reads pid, quantity,
 * uid and addtionalInfo from the Bundle that requestPurchaseItem stores, so it depends on that
 * call having run first; before then the Bundle is empty and those values come back null. resumed
 * writes an error row when no purchase rows exist and then asks the parent billing to process
 * stored data.
 */
package com.daldavel.module.inapp.mbiz;

import android.app.Activity;
import android.os.Bundle;

import com.daldavel.module.inapp.DefaultBilling;
import com.mbizglobal.MoActivityInf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;

class MBizBillingView {
	final MBizBilling billing;
	/**
	 * Purchase request data: it starts as an empty Bundle and is replaced wholesale by
	 * requestPurchaseItem.
	 */
	private Bundle billingViewData;
	MoActivityInf mbiz;
	Activity billingViewActivity;
	String appid;
	String bindMsg;
	String receiptItemId;
	String receiptPayInfoNo;
	String receiptCommodityId;
	int bindRetryCnt;

	/*==============================================================
	 * Constructor
	 ==============================================================*/
	public MBizBillingView(MBizBilling parent, Activity activity) {
		billing = parent;
		billingViewData = new Bundle();
		mbiz = null;
		billingViewActivity = null;
		appid = null;
		bindMsg = null;
		receiptItemId = null;
		receiptPayInfoNo = null;
		receiptCommodityId = null;
		bindRetryCnt = 0;

		// The activity is assigned before runOnUiThread because it is dereferenced there; a null
		// activity throws at construction.
		billingViewActivity = activity;

		billingViewActivity.runOnUiThread(new MBizBillingView$1(this));
	}

	public void launchView(String _appid) {
		appid = _appid;
	}

	public void authorizeLicense() {

	}

	public void requestPurchaseItem(Bundle data) {
		billingViewData = data;

		billingViewActivity.runOnUiThread(new MBizBillingView$2(this));
	}

	public void resumed() {
		BillingDatabase database = new BillingDatabase(MBizBilling.activity.getApplicationContext());
		String[][] list = database.getPurchaseData();
		database.close();
		if(null == list || list.length <= 0) {
			// A missing or empty purchase list records one error row built from the current
			// request data; processPurchasedData runs on both branches.
			setDB("onError", "0", "c2s", "7");
		}
		
		billing.processPurchasedData();
	}

	public void destroyView() {

	}

	final void setDB(String fld_c2s_trans_result, String fld_tran_result, String fld_resultcode, String fld_tran_no) {
		MBizBilling.LogI("setDB");
		// The timestamp uses a GMT calendar, so local 09:00 in UTC+9 is stored as 00:00 for the
		// same instant.
		SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		iso8601DateFormat.setCalendar(calendar);
		String time = iso8601DateFormat.format(calendar.getTime());

		BillingDatabase database = new BillingDatabase(billingViewActivity.getApplicationContext());
		// The transaction key is a hash of the current millisecond clock as text, and
		// updatePurchase replaces any row with the same key; the signature is stored as null.
		database.updatePurchase(DefaultBilling.makeHash(String.valueOf(System.currentTimeMillis())), 
				billingViewData.getString("pid"),
				billingViewData.getString("quantity"),
				billingViewData.getString("uid"), 
				billingViewData.getString("addtionalInfo"), 
				fld_c2s_trans_result, fld_tran_result, 
				time, fld_resultcode, fld_tran_no, null);
		database.close();
	}
}
