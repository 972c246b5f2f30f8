/*
 * Runnable that replays stored billing log entries. It opens BillingDatabase on the application
 * context and sends the first column of each row through TstoreBilling.sendToServer. A row is
 * deleted only when the server's JSON "result" is 0 or 2; any other outcome, including a null
 * reply or unparseable JSON, keeps the row for a later run. The database is closed in the finally
 * block whether sending finishes or throws.
 */
package com.daldavel.module.inapp.tstore;

import com.daldavel.module.inapp.InApp;
import com.daldavel.module.manager.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

class TstoreBilling$11
  implements Runnable
{
  final TstoreBilling this$0;
  
  TstoreBilling$11(TstoreBilling paramTstoreBilling)
  {
    this.this$0 = paramTstoreBilling;
  }
  
  @Override
  public void run()
  {
    BillingDatabase localBillingDatabase = new BillingDatabase(TstoreBilling.activity.getApplicationContext());
    try
    {
      String[][] arrayOfString = localBillingDatabase.getLogData();
      for (int i = 0; i < arrayOfString.length; i++) {
        TstoreBilling.LogI("logData[" + i + "][0] : " + arrayOfString[i][0]);
      }
      if (arrayOfString == null) {
        return;
      }
      String str2;
      // The second argument to sendToServer comes from Utility.getString, with the index picked by
      // InApp.getServerState: sandbox, staging, or any other state.
      if (InApp.getServerState() == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
        str2 = Utility.getString(24);
      } else if (InApp.getServerState() == ModuleManager.SERVER_STATE.STAGING_SERVER) {
        str2 = Utility.getString(6);
      } else {
        str2 = Utility.getString(5);
      }
      for (int j = 0; j < arrayOfString.length; j++)
      {
        String str1 = TstoreBilling.sendToServer(arrayOfString[j][0], str2);
        // -1 means "no result", so a null or unparseable reply falls to the default branch and the
        // row stays.
        int k = -1;
        if (str1 != null)
        {
          try
          {
            JSONObject localJSONObject = new JSONObject(str1);
            // getInt throws JSONException when "result" is missing or not numeric, and k then
            // stays -1.
            k = localJSONObject.getInt("result");
            TstoreBilling.LogI("ErrorMsg : " + localJSONObject.optString("errormsg"));
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
          }
        }
        else
        {
          TstoreBilling.LogI("responseStr is null");
        }
        // The log entry is removed only for result codes 0 and 2
        switch (k)
        {
        case 0: 
          localBillingDatabase.deleteLogData(arrayOfString[j][0]);
          break;
        case 2: 
          localBillingDatabase.deleteLogData(arrayOfString[j][0]);
          break;
        default: 
          break;
        }
      }
    }
    finally
    {
      localBillingDatabase.close();
    }
  }
}
