/*
 * Runs on a worker thread started by processPurchasedData and settles one staged purchase. It
 * reads the pending rows from BillingDatabase, logs the eleven columns of each row, and then
 * branches on the status in column 5 of the first row only. Depending on that status it verifies
 * the purchase with a server, or reports a restore, cancel or error through resultPostInApp. It
 * then deletes the row or keeps it for a later attempt. The progress dialog is shown at the start
 * and dismissed on every exit path.
 */
package com.daldavel.module.inapp.tstore;

import com.daldavel.module.inapp.InApp;
import com.daldavel.module.inapp.InAppCallback$ErrorStateValue;
import com.daldavel.module.manager.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

class TstoreBilling$10
  implements Runnable
{
  final TstoreBilling this$0;

  TstoreBilling$10(TstoreBilling billing)
  {
    this$0 = billing;
  }

  @Override
  public void run()
  {
    BillingDatabase database = new BillingDatabase(TstoreBilling.activity.getApplicationContext());
    try
    {
      this$0.ProgressDialogShow();
      // Indices follow the argument order of updatePurchase as setDB calls it: 0 row key, 1 pid, 2
      // quantity, 3 uid, 4 transaction id, 5 status, 6 to 8 error value, code and message, 9
      // verification response, 10 additionalInfo.
      String[][] purchaseData = database.getPurchaseData();
      if ((purchaseData != null) && (purchaseData.length > 0))
      {
        TstoreBilling.LogI("processPurchasedData - autoVerify : " + this$0.autoVerify);
        // Every row must have at least 11 columns, since indices 0 to 10 are read here for
        // logging.
        for (int i = 0; i < purchaseData.length; i++)
        {
          TstoreBilling.LogI("purchasedData[" + i + "][0] : " + purchaseData[i][0]);
          TstoreBilling.LogI("purchasedData[" + i + "][1] : " + purchaseData[i][1]);
          TstoreBilling.LogI("purchasedData[" + i + "][2] : " + purchaseData[i][2]);
          TstoreBilling.LogI("purchasedData[" + i + "][3] : " + purchaseData[i][3]);
          TstoreBilling.LogI("purchasedData[" + i + "][4] : " + purchaseData[i][4]);
          TstoreBilling.LogI("purchasedData[" + i + "][5] : " + purchaseData[i][5]);
          TstoreBilling.LogI("purchasedData[" + i + "][6] : " + purchaseData[i][6]);
          TstoreBilling.LogI("purchasedData[" + i + "][7] : " + purchaseData[i][7]);
          TstoreBilling.LogI("purchasedData[" + i + "][8] : " + purchaseData[i][8]);
          TstoreBilling.LogI("purchasedData[" + i + "][9] : " + purchaseData[i][9]);
          TstoreBilling.LogI("purchasedData[" + i + "][10] : " + purchaseData[i][10]);
        }
        // Only row 0 is acted on below; other rows are left untouched by this run.
        if ("onResultPurchase".compareTo(purchaseData[0][5]) == 0)
        {
          TstoreBilling.LogI("onResultPurchase");
          // Without autoVerify, no server call is made and the purchase is reported as success at
          // the end of this branch.
          if (this$0.autoVerify)
          {
            String cloudPacket;
            // Column 9 holds the cached verification response, if any
            if (purchaseData[0][9] == null)
            {
              String sendUrl;
              // The verification URL depends on the server state: sandbox and staging each have
              // their own entry, and any other state uses a third one.
              if (InApp.getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER)
                sendUrl = Utility.getString(23);
              else if (InApp.getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER)
                sendUrl = Utility.getString(4);
              else
                sendUrl = Utility.getString(3);
              // The reply is written back into column 9 with the row's other values unchanged, and
              // the null check above reads that column on a later run.
              cloudPacket = TstoreBilling.sendToServer(this$0.strPostDataBuilder(1, purchaseData[0]), sendUrl);
              database.updatePurchase(purchaseData[0][0], purchaseData[0][1], purchaseData[0][2], purchaseData[0][3], purchaseData[0][4], purchaseData[0][5], purchaseData[0][6], purchaseData[0][7], purchaseData[0][8], cloudPacket, purchaseData[0][10]);
            }
            else
            {
              cloudPacket = purchaseData[0][9];
            }
            int result;
            try
            {
              // A null reply becomes an empty string, which JSONObject rejects, so a failed send
              // ends in the parse-failure branch below.
              if (cloudPacket == null)
                cloudPacket = "";
              JSONObject jsCloudPacket = new JSONObject(cloudPacket);
              result = jsCloudPacket.getInt("result");
              TstoreBilling.LogI("ErrorMsg : " + jsCloudPacket.optString("errormsg"));
            }
            catch (JSONException e)
            {
              // Also reached when the reply has no integer result field. The cached column 9 is
              // reset to null and the row is kept, so the next run posts again, and the caller
              // gets failure code 8.
              e.printStackTrace();
              database.updatePurchase(purchaseData[0][0], purchaseData[0][1], purchaseData[0][2], purchaseData[0][3], purchaseData[0][4], purchaseData[0][5], purchaseData[0][6], purchaseData[0][7], purchaseData[0][8], null, purchaseData[0][10]);
              database.close();
              TstoreBilling.LogI("JSONObject Parse Failed : " + cloudPacket);
              this$0.ProgressDialogDismiss();
              this$0.resultPostInApp(3, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], new InAppCallback$ErrorStateValue("c2s", "8", "Wrong receive data. Please try again."));
              return;
            }
            // Example: a reply whose result is 2 resets column 9 to null, keeps the row and
            // reports code 2, so the next run verifies again. A result of 1 deletes the row for
            // good.
            switch (result)
            {
            // Result 0 means verified. The row is not deleted here; iapBuyFinish later moves it to
            // the log table. Success carries column 4 as the transaction.
            case 0:
              database.close();
              this$0.ProgressDialogDismiss();
              this$0.resultPostInApp(2, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], this$0.makeSuccessStateValue(purchaseData[0]));
              return;
            // Result 1 means the server rejected the purchase, so the row is removed and never
            // retried.
            case 1:
              database.deletePurchase(purchaseData[0][0]);
              database.close();
              this$0.ProgressDialogDismiss();
              this$0.resultPostInApp(3, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], new InAppCallback$ErrorStateValue("c2s", "1", "검증 실패"));
              return;
            // Result 2 and any other value both clear the cached reply and keep the row so that
            // verification can be retried; only the error code differs, 2 versus 3.
            case 2:
              database.updatePurchase(purchaseData[0][0], purchaseData[0][1], purchaseData[0][2], purchaseData[0][3], purchaseData[0][4], purchaseData[0][5], purchaseData[0][6], purchaseData[0][7], purchaseData[0][8], null, purchaseData[0][10]);
              database.close();
              this$0.ProgressDialogDismiss();
              this$0.resultPostInApp(3, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], new InAppCallback$ErrorStateValue("c2s", "2", "검증 요청이 원활하지 않습니다, 잠시 후 다시 시도해 주세요."));
              return;
            default:
              database.updatePurchase(purchaseData[0][0], purchaseData[0][1], purchaseData[0][2], purchaseData[0][3], purchaseData[0][4], purchaseData[0][5], purchaseData[0][6], purchaseData[0][7], purchaseData[0][8], null, purchaseData[0][10]);
              database.close();
              this$0.ProgressDialogDismiss();
              this$0.resultPostInApp(3, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], new InAppCallback$ErrorStateValue("c2s", "3", "서버 응답이 원활하지 않습니다, 잠시 후 다시 시도해 주세요."));
              return;
            }
          }
          // Reached only when autoVerify is off; the row stays for iapBuyFinish, as in the
          // verified case.
          database.close();
          this$0.ProgressDialogDismiss();
          this$0.resultPostInApp(2, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], this$0.makeSuccessStateValue(purchaseData[0]));
          return;
        }
        // A restore row is deleted and reported with result code 5 and the success state value.
        if ("onRestore".compareTo(purchaseData[0][5]) == 0)
        {
          TstoreBilling.LogI("onRestore");
          database.deletePurchase(purchaseData[0][0]);
          database.close();
          this$0.ProgressDialogDismiss();
          this$0.resultPostInApp(5, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], this$0.makeSuccessStateValue(purchaseData[0]));
          return;
        }
        // A store-side error is added to the log table as a type-2 post record before its row is
        // deleted. The stored error value, code and message are passed back unchanged.
        if ("onError".compareTo(purchaseData[0][5]) == 0)
        {
          TstoreBilling.LogI("onError");
          TstoreBilling.LogI("errorValue : " + purchaseData[0][6] + ", errorCode : " + purchaseData[0][7]);
          TstoreBilling.LogI("errorMsg : " + purchaseData[0][8]);
          database.updateLogData(this$0.strPostDataBuilder(2, purchaseData[0]));
          database.deletePurchase(purchaseData[0][0]);
          database.close();
          this$0.ProgressDialogDismiss();
          this$0.resultPostInApp(3, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], new InAppCallback$ErrorStateValue(purchaseData[0][6], purchaseData[0][7], purchaseData[0][8]));
          return;
        }
        // A cancel reports code 4 with a plain message instead of an error state value.
        if ("onPurchaseCancel".compareTo(purchaseData[0][5]) == 0)
        {
          database.deletePurchase(purchaseData[0][0]);
          database.close();
          this$0.ProgressDialogDismiss();
          this$0.resultPostInApp(4, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], "User Canceled.");
          return;
        }
        // Any other status is discarded and reported as failure code 7.
        database.deletePurchase(purchaseData[0][0]);
        database.close();
        this$0.ProgressDialogDismiss();
        this$0.resultPostInApp(3, purchaseData[0][1], Integer.valueOf(purchaseData[0][2]), purchaseData[0][3], purchaseData[0][10], new InAppCallback$ErrorStateValue("c2s", "7", "Buy failed"));
        return;
      }
      // With an empty or null table, nothing is reported; only the dialog is dismissed.
      TstoreBilling.LogI("processPurchasedData is nothing");
      database.close();
      this$0.ProgressDialogDismiss();
      return;
    }
    finally
    {
      // This block also runs after each return above and when any database or server step throws,
      // so the database is closed and the dialog dismissed on every path.
      database.close();
      this$0.ProgressDialogDismiss();
    }
  }
}
