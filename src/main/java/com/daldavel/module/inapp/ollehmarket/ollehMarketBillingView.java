/*
 * Runs one in-app billing request as a short-lived activity. onCreate reads a title, app id and
 * state from the launching intent and registers mInAppListener through init. It then either starts
 * a purchase for the intent's pid or asks for the usable item list. The purchase and error
 * callbacks record their outcome through setDB, which writes one row with the current time plus
 * the intent's quantity, uid and extra info, and then close the activity; the list result only
 * fills four parallel lists and closes it.
 */
package com.daldavel.module.inapp.ollehmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.daldavel.module.inapp.DefaultBilling;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class ollehMarketBillingView extends KTInAppActivity {
	
	/**
	 * mPID is read only on the purchase path; on the restore path it stays null.
	 */
	String mTitle, mAppID, mPID;
	int mState;
	Intent intent;
	/**
	 * The "state" extra picks the path; any other value finishes the activity at once.
	 */
	private static final int BUY_ITEM = 0, RESTORE_ITEM = 1;
	
	ArrayList<String> GiftFlag;
	ArrayList<String> DiID;
	ArrayList<String> DiTitle;
	ArrayList<String> Price;
	
	/**
	 * Static, so it points at the most recently created instance; setDB and the error toast use it
	 * as their Context.
	 */
	static Activity introAct;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		introAct = this;
		
		intent = getIntent();
		// The listener is registered before purchase or getDIUsableList is called, so their
		// results reach mInAppListener.
		init(mInAppListener);
		
		mTitle = intent.getStringExtra("title");
		mAppID = intent.getStringExtra("appid");
		// A missing "state" extra gives -1, which falls to the default branch and finishes
		// immediately.
		mState = intent.getIntExtra("state", -1);
		
		setTitle(mTitle);
		
		switch (mState) {
		  case BUY_ITEM:	//구입
		    mPID = intent.getStringExtra("pid");
		    purchase(mAppID, mPID );
		    break;
		  case RESTORE_ITEM:	//구입 정보 가져오기
			  getDIUsableList( mAppID );
		    break;
		  default:
		    finish();
		}
	}
	
	//구매 성공/취소 -> DB에 결과값과 함께 저장.
	final void setDB(final String action, final String order_id, final String code, final String message) 
	{
		// Passes a null order, so the five-argument version falls back to the intent's pid.
		setDB(action, order_id, code, message, null);
	}
	
	/**
	 * Sets the callback success flag before writing, then stores one row keyed by a hash of the
	 * current time in milliseconds; order is the waresID on a successful purchase and the intent's
	 * pid otherwise.
	 */
	final void setDB(final String action, final String order_id, final String code, final String message, String order) 
	{
		//ollehMarket 콜백 성공 플래그 설정
		ollehMarketBilling.isCBSuccess = true;
		
		//yyyy-MM-dd HH:mm:ss
		Date date = new Date();
		// Second precision, formatted in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = format.format(date);
		
		//BillingDatabase 생성
		final BillingDatabase billingDatabase = new BillingDatabase(introAct.getApplicationContext());
		
		//order 가 없으면 intent 의 pid 사용
		if( order == null ) order = intent.getStringExtra("pid");
		
		//hash, pid, 수량, uid, order id, action, 코드, 메시지, 현재시간, 추가정보를 저장한다
		//여러 개의 스트링형 데이터를 업데이트하는 메서드 updatePurchase 사용 
		billingDatabase.updatePurchase(
			DefaultBilling.makeHash( String.valueOf(System.currentTimeMillis()) ), 
			order,
			intent.getStringExtra("quantity"), 
			intent.getStringExtra("uid"), 
			order_id, 
			action, 
			code, 
			message, 
			currentTime, 
			null, 
			intent.getStringExtra("addtionalInfo"));
		
		// A new database object is opened for every call and closed right after its single write.
		billingDatabase.close();
	}
	
	/**
	 * Only the purchase, error and API-result callbacks act; the file-URL and old-API callbacks
	 * are left empty.
	 */
	OnInAppListener mInAppListener = new OnInAppListener() {

	  public void OnResultFileURL(String msisdn, String fileurl) {
	  }
		
	  // The transaction ID is stored as the order id and the waresID takes the place of the
	  // intent's pid.
	  public void OnResultPurchase(String transactionID, String order_id, String waresID) {
      	DefaultBilling.LogI("ollehMarketBillingView - onResultPurchase");
      	setDB( "onResultPurchase", transactionID, null, "결제가 성공적으로 처리되었습니다.",waresID );
      	finish();
	  }
		
	  public void OnResultOLDAPI(String value, String result) {
	  }

	  // Routing by code: B011 with any message other than the exact text below shows a toast and
	  // returns, leaving the activity open; B004 is stored as "onRestore", I001 or I002 as
	  // "onPurchaseCancel", and any other code as "onError", followed by finish.
	  public void OnError(String errorCode, String errorMsg) {
        	DefaultBilling.LogI("ollehMarketBillingView - onError - "+errorCode+", "+errorMsg);
        	if ("B011".compareTo(errorCode) == 0) {
        		if ("보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)".compareTo(errorMsg) != 0) {
          		Toast.makeText(introAct, errorMsg, Toast.LENGTH_SHORT).show();
          		return;
        		}     
        		else {
        		     setDB( "onError", null, errorCode, errorMsg );
        		     finish();             
                  }
        	}
        	if ("B004".compareTo(errorCode) == 0) {
        		setDB( "onRestore", null, errorCode, errorMsg );			
        	} else if ("I001".compareTo(errorCode) == 0 || "I002".compareTo(errorCode) == 0) {		
        		setDB( "onPurchaseCancel", null, errorCode, errorMsg );
        	} else {	
        		setDB("onError", null, errorCode, errorMsg );			
        	}
        
        	finish();
       }

	   // Only a "getUseDilist" result (compared ignoring case) is unpacked; every result, handled
	   // or not, ends with finish.
	   public void OnResultAPI(String apiName, Response response) {
        	if (apiName.equalsIgnoreCase("getUseDilist")) {
            	ResDIListExpand resDIListExpand = (ResDIListExpand) response;
            	
            	Vector<ResDIListExpandRecord> Records  = resDIListExpand.getRecord();
            
            	int size = Records.size();
            
            	// The lists are rebuilt on each result and filled in record order, so index i in
            	// all four lists refers to the same record.
            	GiftFlag = new ArrayList<String>();
            	DiID = new ArrayList<String>();
            	DiTitle = new ArrayList<String>();
            	Price = new ArrayList<String>();
            
            	if (size > 0) {
	                for (int i = 0; i < size; i++) {
	                	GiftFlag.add(Records.get(i).getGiftFlag().toString());
	                	DiID.add(Records.get(i).getDiID().toString());
	                	DiTitle.add(Records.get(i).getDiTitle().toString());
	                	Price.add(Records.get(i).getPrice().toString());
	                }
            	}
        	}     
        
        	finish();
	   }
       

	};
    
}
