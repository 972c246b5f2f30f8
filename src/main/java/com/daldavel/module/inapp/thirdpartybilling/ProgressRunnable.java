/*
 * Polls the check endpoint on a separate runnable until the server answers with something other
 * than WAIT, the tick limit is reached, or the progress dialog is cancelled. Each one-second tick
 * saves the count to the shared properties, and a later run starts from the saved count. Each tick
 * also posts a progress percentage to the billing object's handler. When the loop ends, the
 * runnable closes the shared progress dialog. For a WAIT, OK, FAIL or RESTORE answer, it then
 * clears the saved purchase fields, ends the billing state and reports the outcome through
 * resultPostInApp.
 */
package com.daldavel.module.inapp.thirdpartybilling;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;

import java.util.Map;

class ProgressRunnable implements Runnable{
	
	private final String pid;
	private final int quantity;
	private final String uid;
	private final String additionalInfo;
	final ThirdPartyBilling billing;
	
	/**
	 * The parameter order differs from the field order: payment becomes pid, userId becomes uid,
	 * tid becomes additionalInfo and stock becomes quantity.
	 */
	ProgressRunnable(final ThirdPartyBilling billing, String payment, String userId, String tid, int stock){
		this.billing = billing;
		pid = payment;
		quantity = stock;
		uid = userId;
		additionalInfo = tid;
	}
	
	@Override
	public void run() {
		Bundle bundle = new Bundle();
		int loopCnt;
		String responeTmp;
		// Starting from the saved count makes the tick limit cover the total across runs, not each
		// run separately.
		String property = billing.propertyUtil.getProperty("progressTime");
		/* 진행된 progress time 저장 로직
		 * name : progressTime
		 * type : 정수          
		 */
		if (property != null && !property.equals("")) {
		    loopCnt = Integer.valueOf(property);
		 } else {
			 loopCnt = 0;
		 }
		// Built once and reused for every poll in the loop.
		Map<String, String> post_data = billing.listPostDataBuilder(pid, -1, uid, additionalInfo, ThirdPartyBilling.appid);
		// Seeding with WAIT lets the loop start unless the limit or the cancel flag already stops
		// it, and a loop that never polls is then reported as cancelled.
		responeTmp = "WAIT";
		// With a resultCheckLimitDelayNum of 30, the loop allows at most 300 ticks.
		while(responeTmp.startsWith("WAIT") && loopCnt < ThirdPartyBilling.resultCheckLimitDelayNum * 10 && ThirdPartyBilling.isProgressThreadAlive) {
			loopCnt++;
			ThirdPartyBilling.LogI("loopCnt : " + loopCnt);
			// Written before polling on every tick, so a run that stops midway leaves its count
			// for the next run.
			billing.propertyUtil.setProperty("progressTime", String.valueOf(loopCnt));
			billing.propertyUtil.storeProperty(null);
			//서버체크, 120초 전에는 5초마다, 이후 resultCheckDelay초 마다
			if (loopCnt < 120 && loopCnt % 5 == 0) {
				 responeTmp = billing.sendToPostList(post_data, (billing.isUseTestServer ? Utility.getString(Utility.STRING_CHECK_TEST_NAME) : Utility.getString(Utility.STRING_CHECK_NAME)));
				 ThirdPartyBilling.LogI("progressThread responeTmp : " + responeTmp);
			} else if (loopCnt % ThirdPartyBilling.resultCheckDelay == 0) { 
				 responeTmp = billing.sendToPostList(post_data, (billing.isUseTestServer ? Utility.getString(Utility.STRING_CHECK_TEST_NAME) : Utility.getString(Utility.STRING_CHECK_NAME)));
				 ThirdPartyBilling.LogI("progressThread responeTmp : " + responeTmp);
			}
			try { 
				Thread.sleep(1000);
				// Integer division maps ticks to 0..100. With a limit of 30, tick 150 posts 150 *
				// 10 / 30 = 50, and the last tick, 300, posts 100. Nothing is posted if the sleep
				// is interrupted.
				bundle.putInt("progressTime", loopCnt * 10 / ThirdPartyBilling.resultCheckLimitDelayNum);
		   	    Message msg = billing.progressHandler.obtainMessage();
		   	    msg.setData(bundle);
		   	    billing.progressHandler.sendMessage(msg);
		   	} catch (InterruptedException ie){
		   		ie.printStackTrace();
		   		ThirdPartyBilling.LogI("Thread Sleep Failed");
		   	}
		 }
		// Runs on every exit from the loop, including when ProgressCancelListener cleared the
		// flag.
		ThirdPartyBilling.progressDialog.dismiss();
		//서버에서 응답받은 값에 따라 각종 데이터 초기화 및 Callback호출
		if (responeTmp.startsWith("WAIT")) {
			ThirdPartyBilling.LogI("BUY_CANCELED");
			// Blanking these fields and resetting progressTime to 0 makes the next run start a
			// fresh count.
			billing.propertyUtil.setProperty("pid", "");			
			billing.propertyUtil.setProperty("quantity", "0");
			billing.propertyUtil.setProperty("uid", "");			
			billing.propertyUtil.setProperty("additionalInfo", "");	
			billing.propertyUtil.setProperty("progressTime", "0");
			billing.propertyUtil.storeProperty(null);
			ThirdPartyBilling.isBilling = false;
			billing.resultPostInApp(4, pid, quantity, uid, additionalInfo, "BUY_CANCELED");
		} else if(responeTmp.startsWith("OK")) {
			ThirdPartyBilling.LogI("BUY_SUCCESS");
			billing.propertyUtil.setProperty("pid", "");			
			billing.propertyUtil.setProperty("quantity", "0");
			billing.propertyUtil.setProperty("uid", "");		
			billing.propertyUtil.setProperty("additionalInfo", "");	
			billing.propertyUtil.setProperty("progressTime", "0");
			billing.propertyUtil.storeProperty(null);
			ThirdPartyBilling.isBilling = false;
			// Success reports code 2 with a value built from additionalInfo. The notice is posted
			// through runOnUiThread because a Toast must be shown from the UI thread.
			billing.resultPostInApp(2, pid, quantity, uid, additionalInfo, billing.makeSuccessStateValue(additionalInfo));
			ThirdPartyBilling.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ThirdPartyBilling.activity, "Completed Request Purchase.", Toast.LENGTH_SHORT).show();
				}});
		} else if(responeTmp.startsWith("FAIL")) {
			ThirdPartyBilling.LogI("BUY_FAILED");
			billing.propertyUtil.setProperty("pid", "");			
			billing.propertyUtil.setProperty("quantity", "0");
			billing.propertyUtil.setProperty("uid", "");	
			billing.propertyUtil.setProperty("additionalInfo", "");	
			billing.propertyUtil.setProperty("progressTime", "0");
			billing.propertyUtil.storeProperty(null);
			ThirdPartyBilling.isBilling = false;
			// A failure reports code 3 with a fixed error value.
			InAppCallback$ErrorStateValue LErrorValue = new InAppCallback$ErrorStateValue("c2s", "7", "Buy failed.");
			billing.resultPostInApp(3, pid, quantity, uid, additionalInfo, LErrorValue);
		} else if(responeTmp.startsWith("RESTORE")) {
			ThirdPartyBilling.LogI("RESTORE_SUCCESS");
			billing.propertyUtil.setProperty("pid", "");			
			billing.propertyUtil.setProperty("quantity", "0");
			billing.propertyUtil.setProperty("uid", "");	
			billing.propertyUtil.setProperty("additionalInfo", "");	
			billing.propertyUtil.setProperty("progressTime", "0");
			billing.propertyUtil.storeProperty(null);							
			ThirdPartyBilling.isBilling = false;
			// A RESTORE answer reports code 5 with the same kind of success value as OK.
			billing.resultPostInApp(5, pid, quantity, uid, additionalInfo, billing.makeSuccessStateValue(additionalInfo));
		} else {
			// Any other answer is only logged: the saved fields and isBilling stay as they are,
			// and no result is posted.
			ThirdPartyBilling.LogI("Wrong Return Value : " + responeTmp);
		}
	}
}
