/*
 * Implements the in-app billing hooks of DefaultBilling. iapInitialize prepares an Intent for
 * OZstoreBillingView, and iapBuyItem fills that Intent with the item details and starts the
 * activity. Purchase outcomes are read back from BillingDatabase. processPurchasedData turns the
 * first pending purchase row into a resultPostInApp callback on a background thread.
 * strPostDataBuilder turns finished or failed purchases into JSON log records, and sendLog uploads
 * those records on its own thread, deleting each one the server accepts. iapInitialize must run
 * before iapBuyItem, and the dialog, Intent and worker threads are static, so all instances share
 * them.
 */
package com.daldavel.module.inapp.ozstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class OZstoreBilling extends DefaultBilling
{
    /**
     * Copied into VERSION by the constructor and sent as "libver" in every log record.
     */
    public final static String Ver = "2.10.0";
    
    /**
     * Shared dialog, touched only inside the UI-thread runnables of ProgressDialogShow and
     * ProgressDialogDismiss, which set it back to null whenever they dismiss it.
     */
    static ProgressDialog progressDialog = null;
    /**
     * Created in iapInitialize and cleared in iapUninitialize. iapBuyItem adds extras to this same
     * object, so each purchase overwrites the extras left by the previous one.
     */
    static Intent billingViewIntent	= null;
    
    /**
     * A new worker is started only when the previous one is null or no longer alive, so calls made
     * while a worker runs start nothing.
     */
    private static Thread sendThread 	= null;
    private static Thread logThread 	= null;
    
    /**
     * Value of the "state" extra that asks the billing view to buy.
     */
    private final static int    BUY_ITEM            	= 0;
    
    /**
     * Read and cleared by resume; while it is set, returning to the activity processes a pending
     * purchase row.
     */
    protected static boolean 	isCBSuccess         	= false;
    
    public OZstoreBilling(Activity activity) {
        super(activity);
        this.VERSION = OZstoreBilling.Ver;
    }

    /**
     * Stores the game id as appid, the autoVerify flag and the callback index, then builds the
     * billing-view Intent with the appid extra. It always returns 1, and itemList is not read
     * here.
     */
    protected int iapInitialize ( final String[] itemList, final String gameid, boolean autoVerify, final int callbackRefIndex)
    {
        LogI("initialize");
        
        OZstoreBilling.appid = gameid;

        this.autoVerify = autoVerify;
        CallBackRef = callbackRefIndex;
 
        billingViewIntent	= new Intent(activity, OZstoreBillingView.class);    
        billingViewIntent.putExtra("appid", appid); 

        return 1;
    }
    
    /**
     * After this call the Intent is null, so iapInitialize has to run again before the next
     * purchase.
     */
    protected void iapUninitialize()
    {
        LogI("uninitialize");
        CallBackRef = 0;
        appid = "";
        billingViewIntent = null;
    }

    protected void iapStoreStart() 
	{
        LogI("StoreStart");
        
        // Both tables are read and the connection closed before any follow-up work, which opens
        // its own BillingDatabase.
        BillingDatabase billingdb = new BillingDatabase(activity.getApplicationContext());
        String[][] result = billingdb.getPurchaseData();
		String[][] logresult = billingdb.getLogData();
        billingdb.close();
        
        // A leftover purchase wins: the user is shown the previous-progress dialog and the row is
        // then processed. Pending logs are sent here only when no purchase row is waiting.
        if(result != null && result.length > 0)
        {
            LogI("StoreStart - Found previous progress.");
                
            showPreviousProgressInfoDialog(activity, new Runnable(){
                public void run(){
                    processPurchasedData();
                }
            });
        }
        else if(logresult != null && logresult.length > 0)
        {
            sendLog();
        }
    }

    protected void iapStoreEnd() 
{
        LogI("StoreEnd");
    
        // Any log records still queued are uploaded when the store closes.
        BillingDatabase billingdb = new BillingDatabase(activity.getApplicationContext());
        String[][] logresult = billingdb.getLogData();
        billingdb.close();
    
        if(logresult != null && logresult.length > 0)
        {
            sendLog();
        }
    }
     
    /**
     * Restore does nothing beyond logging.
     */
    protected void iapRestoreItem(String itemInfo)
    {
        LogI("RestoreItem");
    }
    
    protected void iapBuyItem(final String pid, final int quantity, final String uid, final String additionalInfo)
    {
        LogI("BuyItem");
        // With no network the method returns before touching the database or starting the view.
        if(this.checkNetworkState() == false) // 네트워크체크
        {
            return;
        }
        
        BillingDatabase billingdb = new BillingDatabase(activity.getApplicationContext());
        String[][] presult = billingdb.getPurchaseData(); //check preivous purchase data
        billingdb.close();
        
        // An unfinished purchase from an earlier run blocks the new one. The dialog leads into
        // processPurchasedData for that old row, and the requested pid is not bought.
        if(presult != null && presult.length > 0)
        {
            LogI("Found previous progress.");
            
            this.showPreviousProgressInfoDialog(activity, new Runnable(){
                public void run(){
                    processPurchasedData();
                }
            });
        }
        else
        {
            try
            {
                ProgressDialogShow();
	    	    
                activity.runOnUiThread(new Runnable() {
                    public void run() 
                    {
                        // Quantity is sent as a string, and the view reads the extra under the key
                        // spelled "addtionalInfo".
                        billingViewIntent.putExtra("state", BUY_ITEM);
                        billingViewIntent.putExtra("pid", pid);
                        billingViewIntent.putExtra("quantity", String.valueOf(quantity));
                        billingViewIntent.putExtra("uid", uid);
                        billingViewIntent.putExtra("addtionalInfo", additionalInfo);
                        billingViewIntent.putExtra("isUseTestServer", isUseTestServer);
                                
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from any context.
                        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing billing view
                        // in its task instead of stacking another view on top of them.
                        billingViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(billingViewIntent);
                    }
                });
            } finally {
                ProgressDialogDismiss();
            }			
        }
    }
    
    /**
     * Runs once the game has handled a purchase. The first pending row becomes a type-2 log
     * record, the row is deleted, and sendLog uploads the queue. When no row is pending, nothing
     * happens.
     */
    protected void iapBuyFinish()
    {
        LogI("BuyFinish, Send Log");
        
        BillingDatabase billingdb = new BillingDatabase(activity.getApplicationContext());
        String[][] presult = billingdb.getPurchaseData(); //get buy item
		try 
		{
            if (presult != null && presult.length > 0) 
            {
                // The log is written before the row is deleted, so the purchase stays recorded in
                // at least one table at each step.
                billingdb.updateLogData(strPostDataBuilder(2, presult[0]));
                billingdb.deletePurchase(presult[0][0]);
                billingdb.close();
        
                sendLog(); //available to send log by singleton.
            }
		} finally {
            billingdb.close();
		}
    }
   
    protected void pause()
	{
        LogI("pause");
	}

    protected void resume() 
	{
		LogI("resume");
        
        // Pending rows are looked for only when isCBSuccess is set. The flag is cleared either
        // way, so later resumes do nothing until it is set again.
        if (isCBSuccess) 
        {
            BillingDatabase billingdb = new BillingDatabase(activity.getApplicationContext());
    
            String[][] result = billingdb.getPurchaseData();
            billingdb.close();
            
            if(result != null && result.length > 0)
            {
                processPurchasedData();			   		   
            }
            
            isCBSuccess = false;
        } 
    }
    
    /**
     * Each run handles only result[0]. The action in row[5] picks the callback code:
     * onResultPurchase gives 2, onRestore 5, onPurchaseCancel 4, and any other action 3 with an
     * error value. Successful purchase rows stay in the table for iapBuyFinish to log and delete;
     * every other row is deleted here.
     */
    final void processPurchasedData() 
    {
        LogI("processPurchasedData");
        if (sendThread == null || !sendThread.isAlive())
        {
            sendThread = new Thread(new Runnable() 
            {
                public void run()
                {   
                    // row: hash, pid, quantity, uid, order id, action, detail, message, date, api, additional info, ukey, txid
                    BillingDatabase billingdb = new BillingDatabase(activity.getApplicationContext());
                    try
                    {
                        String[][] result = billingdb.getPurchaseData();
                        if (result == null || result.length == 0)
                            return;
                        String[] row = result[0];
                        // A null or empty quantity becomes 0, and "3" becomes 3.
                        int quantity = (row[2] == null || row[2].equals("")) ? 0 : Integer.valueOf(row[2]);
                        if ("onResultPurchase".equals(row[5]))
                        {
                            resultPostInApp(2, row[1], quantity, row[3], row[10], makeSuccessStateValue(row));
                        }
                        else if ("onRestore".equals(row[5]))
                        {
                            billingdb.deletePurchase(row[0]);
                            resultPostInApp(5, row[1], quantity, row[3], row[10], makeSuccessStateValue(row));
                        }
                        else if ("onPurchaseCancel".equals(row[5]))
                        {
                            billingdb.deletePurchase(row[0]);
                            resultPostInApp(4, row[1], quantity, row[3], row[10], "User Canceled.");
                        }
                        else
                        {
                            // Failed purchases are logged with their error fields row[6] and
                            // row[7] before deletion, because iapBuyFinish will never see the row.
                            billingdb.updateLogData(strPostDataBuilder(2, row));
                            billingdb.deletePurchase(row[0]);
                            resultPostInApp(3, row[1], quantity, row[3], row[10], new InAppCallback$ErrorStateValue(row[6], row[7], makeErrorMsg(row[6], row[7])));
                        }
                    }
                    finally
                    {
                        billingdb.close();
                        // Runs on every path, including the early return on an empty table, so the
                        // dialog opened by a purchase is closed.
                        ProgressDialogDismiss();
                    }
                }
            });
            sendThread.start();
         }
    }
    
    /**
     * Uploads each queued record in table order and uses the record's JSON text as its key for
     * deletion.
     */
    private void sendLog()
    {
        LogI("sendLog");
        if (logThread == null || !logThread.isAlive())
        {
            logThread = new Thread(new Runnable()
            {
                public void run()
                {
                    BillingDatabase billingdb = new BillingDatabase(activity.getApplicationContext());
                    try
                    {
                        String[][] logData = billingdb.getLogData();
                        for (int i = 0; logData != null && i < logData.length; i++)
                        {
                            // The destination is Utility.getString(6) when isUseTestServer is set,
                            // otherwise Utility.getString(5).
                            String responseStr = sendToServer(logData[i][0], isUseTestServer ? Utility.getString(6) : Utility.getString(5));
                            // Stays -1 when there is no usable answer: a null response or
                            // unparsable JSON leaves the record queued for a later sendLog. Only a
                            // result of 0 or 2 removes the record, so for example {"result":1}
                            // keeps it.
                            int result = -1;
                            try
                            {
                                if (responseStr != null)
                                    result = new JSONObject(responseStr).getInt("result");
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            if (result == 0 || result == 2)
                                billingdb.deleteLogData(logData[i][0]);
                        }
                    }
                    finally
                    {
                        billingdb.close();
                    }
                }
            });
            logThread.start();
        }
    }
    
    /**
     * Builds a cancellable spinner with a fixed Korean message; the caller attaches the cancel
     * listener.
     */
    final ProgressDialog onCreateProgressDialog()
    {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("결제 정보를 확인하고 있습니다...");
        progressDialog.setCancelable(true);        
        return progressDialog;        
    }
    
    /**
     * Creates the shared dialog on first use, or reshows it if it exists but is hidden. A user
     * cancel dismisses it and nulls the field, so the next call builds a fresh dialog.
     */
    final synchronized void ProgressDialogShow()
    {
        LogI("Show Dialog");
        activity.runOnUiThread(new Runnable(){
        public void run(){
            if(progressDialog == null)
            {   
                progressDialog = onCreateProgressDialog();
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface d)
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
				});
                progressDialog.show();
            }
            else if(!progressDialog.isShowing())
            {
                progressDialog.show();
            }     
        }
        });
        
    }
    
    /**
     * The dismissal is posted to the UI thread, so it runs after any show posted earlier, and it
     * does nothing when no dialog exists.
     */
    final synchronized void ProgressDialogDismiss()
    {
        LogI("Dismiss Dialog");
        activity.runOnUiThread(new Runnable(){
        public void run(){
            if(progressDialog != null) {
            	progressDialog.dismiss();
            	progressDialog = null;
            }
        }
        });        
    }
    
    /**
     * Builds the JSON log body. Every record carries the app, device and user fields. Type 1 adds
     * the purchase fields without state, type 2 adds them plus "state" and, for non-success rows,
     * "marketerror", and other types add nothing more. For example, type 2 with action
     * "onPurchaseCancel", row[6] "1" and row[7] "15" gives state 2 and marketerror "1-15".
     */
    final String strPostDataBuilder(int type, String[] purchase)
    {
        JSONObject jsonPostData = new JSONObject();
        
        String mobileDeviceNum = moduleData.getMobileDeviceNumber();
        String macAddress = moduleData.getMacAddress();
        
        int state  = 0;
        
        // state is 1 only for onResultPurchase; every other action, including cancel and restore,
        // counts as 2.
        if("onResultPurchase".compareTo(purchase[5]) == 0)
            state = 1;
        else 
            state = 2;
        
        try{
            String appVersion = moduleData.getAppVersion();
            String deviceName = moduleData.getDeviceModel();
            String udid = GetUDID();
            String osVersion = moduleData.getOSVersion();
            String country = moduleData.getCountry();
            String language = moduleData.getLanguage();
            String androidID = moduleData.getAndroidID();
            String did = moduleData.getDID();
            String vid = getVID();
            
            jsonPostData.put("market",          "oz");
            jsonPostData.put("appid",           moduleData.getAppID());
            jsonPostData.put("appversion",      appVersion);
            jsonPostData.put("device",          deviceName);
            jsonPostData.put("udid", udid);
            jsonPostData.put("osversion",       osVersion);
            jsonPostData.put("country",         country);           
            jsonPostData.put("language",        language);          
                     
            // mac and mdn are added only when they are not null.
            if(macAddress != null) 
                jsonPostData.put("mac", macAddress);
            
            if(mobileDeviceNum != null) 
                jsonPostData.put("mdn", mobileDeviceNum);
            
            jsonPostData.put("androidid", androidID);
            jsonPostData.put("uid", purchase[3]);
            jsonPostData.put("did", did);
            jsonPostData.put("libver", VERSION);
            jsonPostData.put("vid", vid);
            jsonPostData.put("addtionalInfo", purchase[10]);
            switch(type) {
                case 1:
                    jsonPostData.put("apiver", 1);            
                    jsonPostData.put("aid", appid);            
                    jsonPostData.put("pid", purchase[1]);              
                    jsonPostData.put("datelocal", purchase[8]);  
                    jsonPostData.put("ukey", purchase[11]);              
                    jsonPostData.put("txid", purchase[12]);  
                    break;
                // Finish
                case 2:
                    jsonPostData.put("apiver", 1);            
                    jsonPostData.put("aid", appid);            
                    jsonPostData.put("pid", purchase[1]);        
                    jsonPostData.put("datelocal", purchase[8]);  
                    jsonPostData.put("state", state);  
                    jsonPostData.put("ukey", purchase[11]);              
                    jsonPostData.put("txid", purchase[12]);  
                    if(state != 1)
                        jsonPostData.put("marketerror", purchase[6]+"-"+purchase[7]);
                break;
                default : break;
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }
        LogI("jsonObjectPostData : "+ jsonPostData.toString());
        return jsonPostData.toString();
    }
     
    /**
     * Returns a 41-slot array with only slots 0, 1, 8, 37 and 38 set: "4", "OZstore", and the
     * row's date, ukey and txid. Every other slot is null.
     */
    final String[] makeSuccessStateValue(String[] values)
    {
        String[] logdata = new String[41];
        
        logdata[0] = String.valueOf(4);
        logdata[1] = "OZstore";
        logdata[8] = values[8];
        logdata[37]= values[11];
        logdata[38]= values[12];
        
        return logdata;
    }

    /**
     * Returns a specific Korean message only for result code 1 with a listed error code; every
     * other combination gives the default purchase-failed text.
     */
    final String makeErrorMsg(final String rc, final String er) 
    {      
        int rcnum = -1, ernum = -1;	
        String errormsg = "구매요청에 실패 하였습니다.";
        
        try {
            // Both codes are parsed in one try, so a non-numeric rc also leaves ernum at -1. For
            // example, rc "1" with er "15" picks the already-purchased text, while rc "1" with er
            // "x", or rc "2", falls back to the default.
            rcnum = Integer.parseInt(rc); // result code
            ernum = Integer.parseInt(er); // error code
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        if(rcnum == 1)
        {
            switch(ernum)
            {
                case 1:	errormsg = "미 등록된 서버 IP입니다.";		break;
                case 2: errormsg = "고객님은 LGU+ 회원이 아닙니다. 사용이 불가합니다"; break;
                case 3: errormsg = "고객님은 단말정지 상태입니다.";	break;
                case 4: errormsg = "고객님은 선불가입자 입니다.";	break;
                case 5: errormsg = "해당 상품은 판매가 종료되었습니다";	break;
                case 6: errormsg = "월간 이용 한도금액이 초과되었습니다. 다음달에 이용해 주세요."; break;
                case 7: errormsg = "상품당 이용 한도금액이 초과되었습니다. 다음달에 이용해 주세요."; break;
                case 8: errormsg = "요금제에 따른 이용 한도가 초과되었습니다. 자세한 문의는 고객센터로 문의 주시기 바랍니다."; break;
                case 9:	errormsg = "상품이 존재하지 않습니다.";	break;
                case 10: errormsg = "상품의 잔여개수가 0개 입니다."; break;
                case 11: errormsg = "시스템 점검 중입니다."; break;
                case 12: errormsg = "테스트폰이 아닌데 검증 상품 구매가능 여부를 요청 할 경우"; break;
                case 15: errormsg = "이미 구매한 상품입니다."; break;
                case 16: errormsg = "판매자 싸이트 접속 실패입니다. 판매자에게 문의하세요. 판매자 연락처는 상품 상세정보를 확인하세요."; break;
                case 17: errormsg = "만료일이 경과하였습니다."; break;
                case 18: errormsg = "해당 단말에서는 정식판 상품을 사용할 수 없습니다."; break;
                case 20: errormsg = "잘못된 메시지 형식입니다."; break;
                case 23: errormsg = "테스트 상품의 상태값이 미설정되어 있습니다."; break;
                case 24: errormsg = "요청하신 상품은 소멸성 아이템 상품이 아닙니다."; break;
                case 26: errormsg = "해당 국번은 차단대상입니다."; break;
                case 27: errormsg = "해당 상품은 구매가 불가능합니다."; break;
                case 28: errormsg = "상품 개발자 아이디가 일치하지 않습니다."; break;
                case 29: errormsg = "접속아이피는 해당 어플을 사용할 권한이 없습니다."; break;
                case 30: errormsg = "해당 URI에서 지원하지 않는 HTTP 메소드 입니다."; break;
                case 31: errormsg = "고객님의 안전한 구매를 위해 일시적으로 결제가 차단되었습니다. 궁금하신 사항은 고객센터(114)에 문의하세요."; break;
                case 32: errormsg = "해당 ukey는 존재하지 않습니다."; break;
                case 33: errormsg = "Ukey 유효 시간이 경과 되었습니다."; break;
                case 34: errormsg = "법인폰은 사용하실 수 없습니다."; break;
                default: break;
            }
        }
    
        return errormsg;
    }

}
