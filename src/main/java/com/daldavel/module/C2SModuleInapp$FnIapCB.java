/*
 * Turns in-app billing events received through InAppCallback into C2SModuleArgument results and
 * posts their delivery to the UI thread of the activity held in C2SModuleInapp.weakActivity.
 * Cancel, failure and restore results go to C2SModuleInapp.completionHandler when one is set, and
 * otherwise to C2SModule.delegate with a C2SModuleApi code. Purchase and item-list results are
 * delivered through separate closure classes. Purchase and restore success unpack a store-specific
 * receipt array keyed by billing target number. For targets 15 and 2 they also take a reference id
 * from the JSON receipt for C2STrackingManager.
 */
package com.daldavel.module;

import android.text.TextUtils;

import com.daldavel.module.inapp.InAppCallback;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.inapp.InAppCallback$ItemList;
import com.daldavel.module.tracking.C2SRevenueInfo;
import com.daldavel.module.tracking.C2STrackingManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the enclosing C2SModuleInapp in this$0, and passes itself to the closure classes; the
 * handlers read shared state through static fields of C2SModuleInapp and C2SModule.
 */
class C2SModuleInapp$FnIapCB implements InAppCallback {
 final /* synthetic */ C2SModuleInapp this$0;

 C2SModuleInapp$FnIapCB(C2SModuleInapp this$0) {
  super();
  this.this$0 = this$0;
 }

 /**
  * Reports a cancelled purchase as a CancelOperation error whose message ends with transactionId,
  * so a null id shows as "BUY_CANCELED : null".
  */
 public void BUY_CANCELED(String productID,int invokeType,String receiptInfo, String additionalInfo, Object transactionId) {
  final C2SModuleArgument results = new C2SModuleArgument();
  results.put("pid", productID);
  results.put("quantity", invokeType);
  results.put("additionalInfo", additionalInfo);
  results.put("transactionId", additionalInfo);

  // The anonymous Runnable can only capture a final local, so the parameter is copied first.
  final Object transactionIdObj = transactionId;
  // The handler is chosen when the Runnable runs on the UI thread, not when it is posted, so a
  // completionHandler set in between still receives this result.
  C2SModuleInapp.weakActivity.get().runOnUiThread(new Runnable()
  {
   public void run()
   {
	   C2SModuleError error = new C2SModuleError("BUY_CANCELED : " + transactionIdObj, C2SModuleError.Code.CancelOperation);
	   
	   // A set completionHandler takes precedence, and the delegate is used only when it is null.
	   if(C2SModuleInapp.completionHandler != null)
	   {
		   C2SModuleInapp.completionHandler.onComplete(results, error);
	   }
	   else
	   {
		   C2SModule.delegate.C2SModuleResult(C2SModuleApi.InappPurchase, results, error);
	   }
   }
  });
 }

 /**
  * errorObject must be an InAppCallback$ErrorStateValue, because the cast runs before anything is
  * posted and a wrong type throws ClassCastException here.
  */
 public void BUY_FAILED(String productID, int invokeType, String receiptInfo, String additionalInfo, Object errorObject) {
  final C2SModuleArgument results = new C2SModuleArgument();
  results.put("pid", productID);
  results.put("quantity", invokeType);
  results.put("additionalInfo", additionalInfo);
  results.put("transactionId", additionalInfo);

  final InAppCallback$ErrorStateValue value = (InAppCallback$ErrorStateValue)errorObject;
  
  C2SModuleInapp.weakActivity.get().runOnUiThread(new Runnable()
  {
   public void run()
   {
	   // The message is built as errorMsg, then errorCode and errorValue in parentheses; for
	   // example, msg "x", code 3 and value "y" give "x (3: y)".
	   C2SModuleError error = new C2SModuleError(value.errorMsg + " (" + value.errorCode + ": " + value.errorValue + ")", C2SModuleError.Code.FailOperation);
	   
	   if(C2SModuleInapp.completionHandler != null)
	   {
		   C2SModuleInapp.completionHandler.onComplete(results, error);
	   }
	   else
	   {
		   // With no completion handler, failures go to the delegate under the InappDescription
		   // API code.
		   C2SModule.delegate.C2SModuleResult(C2SModuleApi.InappDescription, results, error);
	   }
   }
  });
 }

 /**
  * receiptObject must be a String[] whose slot 0 is the billing target number as decimal text; the
  * number picks which slots are copied into the receipt.
  */
 public void BUY_SUCCESS(String productID, int invokeType, String receiptInfo, String additionalInfo, Object receiptObject) {
  final C2SModuleArgument results = new C2SModuleArgument();
  results.put("pid", productID);
  results.put("quantity", invokeType);
  results.put("additionalInfo", additionalInfo);
  results.put("transactionId", additionalInfo);

  Object test = receiptObject;
  C2SModuleArgument receipt = new C2SModuleArgument();
  // receiptArray[0] holds the billing target number; the other slots are store-specific fields
  String[] receiptArray = (String[])test;
  // Integer.parseInt throws NumberFormatException on non-numeric text. Each case needs its slots
  // to exist: for example, target 10 reads index 40, so the array needs at least 41 elements.
  // Targets without a case, such as 1 or 14, leave the receipt empty.
  switch (Integer.parseInt(receiptArray[0])) {
  case 2:
	  receipt.put("TSTORE_TRANSACTION", receiptArray[4]);
	  break;
  case 3:
	  receipt.put("OLLEHMARKET_TRANSACTIONID", receiptArray[6]);
	  receipt.put("OLLEHMARKET_DATELOCAL", receiptArray[7]);
	  break;
  case 4:
	  receipt.put("OZSTORE_DATELOCAL", receiptArray[8]);
	  break;
  case 5:
	  receipt.put("THIRDPARTY_ADDITIONALINFO", receiptArray[9]);
	  break;
  case 6:
	  receipt.put("QIIP_DATELOCAL", receiptArray[10]);
	  break;
  case 7:
	  receipt.put("HAMI_DATELOCAL", receiptArray[11]);
	  break;
  case 8:
	  receipt.put("LEBI_BILLINGNUM", receiptArray[12]);
	  break;
  case 9:
	  receipt.put("PLASMA_PAYMENTID", receiptArray[13]);
	  receipt.put("PLASMA_PURCHASEID", receiptArray[14]);
	  receipt.put("PLASMA_ITEMID", receiptArray[15]);
	  receipt.put("PLASMA_VERIFYURL", receiptArray[16]);
	  receipt.put("PLASMA_PARAM1", receiptArray[17]);
	  receipt.put("PLASMA_PARAM2", receiptArray[18]);
	  receipt.put("PLASMA_PARAM3", receiptArray[19]);
	  receipt.put("PLASMA_PURCHASEDATE", receiptArray[20]);
	  break;
  case 10:
	  receipt.put("AMAZON_PRODUCTID", receiptArray[21]);
	  receipt.put("AMAZON_USERID", receiptArray[22]);
	  receipt.put("AMAZON_RECEIPTID", receiptArray[23]);
	  receipt.put("AMAZON_REQUESTID", receiptArray[24]);
	  receipt.put("AMAZON_MARKETPLACE", receiptArray[40]);
	  break;
  case 11:
	  receipt.put("KDDI_TRANSACTION", receiptArray[25]);
	  receipt.put("KDDI_SIGNATURE", receiptArray[26]);
	  break;
  case 12:
	  receipt.put("MM_ORDERID", receiptArray[27]);
	  receipt.put("MM_PURCHASEDATE", receiptArray[28]);
	  break;
  case 13:
	  receipt.put("MBIZ_EMONEY", receiptArray[29]);
	  receipt.put("MBIZ_PURCHASEDATE", receiptArray[30]);
	  break;
  case 15:
		receipt.put("GOOGLEPLAY_RECEIPT", receiptArray[35]);
		receipt.put("GOOGLEPLAY_SIGNATURE", receiptArray[36]);
		break;
  default:
	  break;
  }
  // The receipt is attached even when no case matched, so callers always find a "receipt" entry,
  // possibly empty.
  results.put("receipt", receipt);
  // For target 15 the receipt is JSON; isNull is true when orderId is missing or JSON null, and
  // purchaseToken is then used instead. A missing purchaseToken throws JSONException, so no ref id
  // is set.
  if (Integer.parseInt(receiptArray[0]) == 15) {

	  try {
		String exportGooglePlayReceipt = (String)receipt.getObject("GOOGLEPLAY_RECEIPT"); 
		if(TextUtils.isEmpty(exportGooglePlayReceipt) == false){
			JSONObject m_json = new JSONObject(exportGooglePlayReceipt);
			String refId = "";
			if(m_json.isNull("orderId")){
				refId = m_json.getString("purchaseToken");
			}else{
				refId = m_json.getString("orderId");
			}

			if(C2SModuleInapp.tracking != null)
				C2STrackingManager.SetRefId(refId);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}

  }else if (Integer.parseInt(receiptArray[0]) == 2) {
	  try {
		  String exportStorePlayReceipt = (String)receipt.getObject("TSTORE_TRANSACTION");

		  if(TextUtils.isEmpty(exportStorePlayReceipt) == false){
			  JSONObject m_json = new JSONObject(exportStorePlayReceipt);
			  String refId = m_json.getJSONObject("result").getString("txid");

			  if(C2SModuleInapp.tracking != null)
				  C2STrackingManager.SetRefId(refId);
		  }

	  } catch (JSONException e) {
		  e.printStackTrace();
	  }

  }


  // The tracker records the product id whether or not a ref id was set above.
  if(C2SModuleInapp.tracking != null)
	  C2SModuleInapp.tracking.setItemPid(productID);


  C2SModuleInapp.weakActivity.get().runOnUiThread(new C2SModuleInappFnIapCBClosure3(this, results));
 }

 /**
  * itemListObject must be an InAppCallback$ItemList[]. An empty array is delivered through a
  * closure that carries no results.
  */
 public void GET_ITEM_LIST(String productID, int invokeType, String receiptInfo, String additionalInfo, Object itemListObject) {
  InAppCallback$ItemList[] list = (InAppCallback$ItemList[])itemListObject;
  if ( list.length == 0 )
  {
	  C2SModuleInapp.weakActivity.get().runOnUiThread(new C2SModuleInappFnIapCBClosure(this));
	  
  }
  else
  {
	  // Each item becomes a C2SModuleArgument with six keys, and the list keeps the array's order.
	  ArrayList itemList = new ArrayList();

	  for (int i = 0; i < list.length; i++) {
		  C2SModuleArgument itemInfo = new C2SModuleArgument();
		  itemInfo.put("pid", list[i].productID);
		  itemInfo.put("formattedString", list[i].formattedString);
		  itemInfo.put("localizedDescription", list[i].localizedDescription);
		  itemInfo.put("localizedTitle", list[i].localizedTitle);
		  itemInfo.put("currencyCode", list[i].currencyCode);
		  itemInfo.put("amountMicros", list[i].amountMicros);
		  itemList.add(itemInfo);
	  }
	  // The revenue copy is made only when C2SModule.tracking is set and the current billing
	  // target is 15 or 2.
	  if(C2SModule.tracking!=null
			  && (C2SModuleInapp.inapp.libInApp.getBillingTargetNumber() == 15
			  || C2SModuleInapp.inapp.libInApp.getBillingTargetNumber() == 2))
	  {

		  ArrayList C2Sitemlist = new ArrayList();

		  for (int i = 0; i < list.length; i++) {

			  C2SRevenueInfo item = new C2SRevenueInfo();
			  item.pid = list[i].productID;
			  item.title = list[i].localizedTitle;
			  item.description = list[i].localizedDescription;
			  item.currency = list[i].currencyCode;
			  // Only target 2 falls back to "KRW", when the currency is null or empty; target 15
			  // keeps whatever the item carries.
			  if((item.currency == null || item.currency.equals("")) && C2SModuleInapp.inapp.libInApp.getBillingTargetNumber() == 2)
				  item.currency = "KRW";	
			  item.amountMicros = list[i].amountMicros;
			  item.formattedString = list[i].formattedString;
			  C2Sitemlist.add(item);
		  }	

		  C2SModuleInapp.tracking.setItemList(C2Sitemlist);

	  }


	  
	  final C2SModuleArgument results = new C2SModuleArgument();
	  // The list is handed on as an Object[] sized exactly to the item count.
	  results.put("list", itemList.toArray(new Object[itemList.size()]));

	  C2SModuleInapp.weakActivity.get().runOnUiThread(new C2SModuleInappFnIapCBClosure2(this, results));
  }
 }

 /**
  * Updated purchases always go to the delegate under InappUpdated with no error, even when a
  * completionHandler is set.
  */
 public void PURCHASE_UPDATED(String productID, int invokeType, String receiptInfo, String additionalInfo, Object purchaseUpdatedObject) {
  final C2SModuleArgument results = new C2SModuleArgument();
  results.put("pid", productID);
  results.put("quantity", invokeType);
  results.put("additionalInfo", additionalInfo);
  results.put("transactionId", additionalInfo);

  C2SModuleInapp.weakActivity.get().runOnUiThread(new Runnable() {

   public void run() {
    C2SModule.delegate.C2SModuleResult(C2SModuleApi.InappUpdated, results, null);
   }
   
  });
 }

 /**
  * A null or empty productID is reported with null results and a null error; otherwise the receipt
  * is unpacked exactly as in BUY_SUCCESS.
  */
 public void RESTORE_SUCCESS(String productID, int invokeType, String receiptInfo, String additionalInfo, Object receiptObject) {
  if (productID == null || productID.equals("")) {
	  C2SModuleInapp.weakActivity.get().runOnUiThread(new Runnable()
	  {
		  public void run()
		  {
			  if(C2SModuleInapp.completionHandler != null)
			  {
				  C2SModuleInapp.completionHandler.onComplete(null, null);
			  }
			  else
			  {
				  C2SModule.delegate.C2SModuleResult(C2SModuleApi.InappRestore, null, null);  
			  }
		  }
	  });
  } else {
	  
	  final C2SModuleArgument results = new C2SModuleArgument();
	  
	  results.put("pid", productID);
	  results.put("quantity", invokeType);
	  results.put("additionalInfo", additionalInfo);
	  results.put("transactionId", additionalInfo);
	  
	  
	  
	  Object test = receiptObject;
	  C2SModuleArgument receipt = new C2SModuleArgument();
	  // receiptArray[0] holds the billing target number; the other slots are store-specific fields
	  String[] receiptArray = (String[])test;
	  switch (Integer.parseInt(receiptArray[0])) {
	  case 2:
		  receipt.put("TSTORE_TRANSACTION", receiptArray[4]);
		  break;
	  case 3:
		  receipt.put("OLLEHMARKET_TRANSACTIONID", receiptArray[6]);
		  receipt.put("OLLEHMARKET_DATELOCAL", receiptArray[7]);
		  break;
	  case 4:
		  receipt.put("OZSTORE_DATELOCAL", receiptArray[8]);
		  break;
	  case 5:
		  receipt.put("THIRDPARTY_ADDITIONALINFO", receiptArray[9]);
		  break;
	  case 6:
		  receipt.put("QIIP_DATELOCAL", receiptArray[10]);
		  break;
	  case 7:
		  receipt.put("HAMI_DATELOCAL", receiptArray[11]);
		  break;
	  case 8:
		  receipt.put("LEBI_BILLINGNUM", receiptArray[12]);
		  break;
	  case 9:
		  receipt.put("PLASMA_PAYMENTID", receiptArray[13]);
		  receipt.put("PLASMA_PURCHASEID", receiptArray[14]);
		  receipt.put("PLASMA_ITEMID", receiptArray[15]);
		  receipt.put("PLASMA_VERIFYURL", receiptArray[16]);
		  receipt.put("PLASMA_PARAM1", receiptArray[17]);
		  receipt.put("PLASMA_PARAM2", receiptArray[18]);
		  receipt.put("PLASMA_PARAM3", receiptArray[19]);
		  receipt.put("PLASMA_PURCHASEDATE", receiptArray[20]);
		  break;
	  case 10:
		  receipt.put("AMAZON_PRODUCTID", receiptArray[21]);
		  receipt.put("AMAZON_USERID", receiptArray[22]);
		  receipt.put("AMAZON_RECEIPTID", receiptArray[23]);
		  receipt.put("AMAZON_REQUESTID", receiptArray[24]);
		  receipt.put("AMAZON_MARKETPLACE", receiptArray[40]);
		  break;
	  case 11:
		  receipt.put("KDDI_TRANSACTION", receiptArray[25]);
		  receipt.put("KDDI_SIGNATURE", receiptArray[26]);
		  break;
	  case 12:
		  receipt.put("MM_ORDERID", receiptArray[27]);
		  receipt.put("MM_PURCHASEDATE", receiptArray[28]);
		  break;
	  case 13:
		  receipt.put("MBIZ_EMONEY", receiptArray[29]);
		  receipt.put("MBIZ_PURCHASEDATE", receiptArray[30]);
		  break;
	  case 15:
			receipt.put("GOOGLEPLAY_RECEIPT", receiptArray[35]);
			receipt.put("GOOGLEPLAY_SIGNATURE", receiptArray[36]);
			break;
	  default:
		  break;
	  }
	  results.put("receipt", receipt);
	  
	  
	  // Reference-id extraction matches BUY_SUCCESS: orderId or else purchaseToken for target 15,
	  // and result.txid for target 2.
	  if (Integer.parseInt(receiptArray[0]) == 15) {

		  try {
			String exportGooglePlayReceipt = (String)receipt.getObject("GOOGLEPLAY_RECEIPT"); 
			if(TextUtils.isEmpty(exportGooglePlayReceipt) == false){
				JSONObject m_json = new JSONObject(exportGooglePlayReceipt);
				String refId = "";
				if(m_json.isNull("orderId")){
					refId = m_json.getString("purchaseToken");
				}else{
					refId = m_json.getString("orderId");
				}

				if(C2SModuleInapp.tracking != null)
					C2STrackingManager.SetRefId(refId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	  }
	  else if (Integer.parseInt(receiptArray[0]) == 2) {
		  try {
			  String exportStorePlayReceipt = (String)receipt.getObject("TSTORE_TRANSACTION");

			  if(TextUtils.isEmpty(exportStorePlayReceipt) == false){
				  JSONObject m_json = new JSONObject(exportStorePlayReceipt);
				  String refId = m_json.getJSONObject("result").getString("txid");

				  if(C2SModuleInapp.tracking != null)
					  C2STrackingManager.SetRefId(refId);
			  }

		  } catch (JSONException e) {
			  e.printStackTrace();
		  }

	  }


	  if(C2SModuleInapp.tracking != null)
		  C2SModuleInapp.tracking.setItemPid(productID);
	  
	  // Unlike the empty-pid branch, the filled results are delivered here with no error.
	  C2SModuleInapp.weakActivity.get().runOnUiThread(new Runnable() {
	   public void run() {
		   if(C2SModuleInapp.completionHandler != null)
		   {
			   C2SModuleInapp.completionHandler.onComplete(results, null);
		   }
		   else
		   {
			   C2SModule.delegate.C2SModuleResult(C2SModuleApi.InappRestore, results, null);   
		   }
	   }  
	  });
  }
 } 
}
