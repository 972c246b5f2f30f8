/*
 * Runnable that packs the captured purchase arguments into a Bundle under the keys "pid",
 * "quantity", "uid" and "additionalInfo", then hands it to requestPurchaseItem on the outer
 * instance.
 */
package com.daldavel.module.inapp.tstore;

import android.os.Bundle;
import android.text.TextUtils;

class TstoreBilling$5
  implements Runnable
{
  final TstoreBilling this$0;
  private final String val$pid;
  private final int val$quantity;
  private final String val$uid;
  private final String val$additionalInfo;
  
  TstoreBilling$5(TstoreBilling paramTstoreBilling, String paramString1, int paramInt, String paramString2, String paramString3)
  {
    this.this$0 = paramTstoreBilling;
    this.val$pid = paramString1;
    this.val$quantity = paramInt;
    this.val$uid = paramString2;
    this.val$additionalInfo = paramString3;
  }
  
  @Override
  public void run()
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("pid", this.val$pid);
    // Quantity is stored as text, so 3 becomes "3", and readers must use getString rather than
    // getInt.
    localBundle.putString("quantity", String.valueOf(this.val$quantity));
    localBundle.putString("uid", this.val$uid);
    // A null or empty additionalInfo is stored as "", so this key never holds null in the bundle.
    localBundle.putString("additionalInfo", !TextUtils.isEmpty(this.val$additionalInfo) ? this.val$additionalInfo : "");
    this.this$0.requestPurchaseItem(localBundle);
  }
}
