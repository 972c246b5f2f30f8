/*
 * Keeps the Activity passed to the most recent constructor in a static field and opens the
 * purchase page from it. The four callback methods do nothing here and are left for subclasses to
 * override.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import java.lang.reflect.Method;

public class PurchaseObserver
{
  /**
   * Static, so each new observer replaces the activity that getAppActivity and startBuyPage use
   * for every instance.
   */
  private static Activity mActivity = null;

  public PurchaseObserver(Activity activity)
  {
    mActivity = activity;
  }

  public static Activity getAppActivity() {
    return mActivity;
  }

  public void onCheckBillingSupportedResponse(int response) {   
  }
  
  public void onRestoreTransactionResponse(int response) { 
  }
  
  public void onError(int response, int errorCode) { 
  }
  
  public void onPurchaseStateChange() { 
  }

  /**
   * Finds startIntentSender on the activity by reflection and calls it with the pending intent's
   * sender, an empty fill-in intent and zero for the three int arguments. Any exception is only
   * printed.
   */
  public void startBuyPage(PendingIntent pendingIntent)
  {
    try {
      Intent intent = new Intent();
      Method method = mActivity.getClass().getMethod(
          "startIntentSender", new Class[] { IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE, Integer.TYPE });
      if (method != null) {
        Object[] args = new Object[5];
        args[0] = pendingIntent.getIntentSender();
        args[1] = intent;
        args[2] = Integer.valueOf(0);
        args[3] = Integer.valueOf(0);
        args[4] = Integer.valueOf(0);
        method.invoke(mActivity, args);
      } else {
        pendingIntent.send(mActivity, 0, intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
