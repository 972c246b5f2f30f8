/*
 * Reports whether binding to a service worked: the callback receives true once the connection
 * comes up and false if it drops later. After reporting success, it unbinds the connection stored
 * in the shared static HiveIAPNetwork.mServiceConn, when that field is set, using the context
 * given at construction.
 */
package com.daldavel.module.hiveiap;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

class HiveIAPNetwork$2
  implements ServiceConnection
{
  private final HiveIAPNetwork$OnCheckGoogleServiceFinishedListener listener;
  private final Context context;
  
  HiveIAPNetwork$2(HiveIAPNetwork$OnCheckGoogleServiceFinishedListener listener, Context context)
  {
    this.listener = listener;
    this.context = context;
  }
  
  public void onServiceDisconnected(ComponentName name)
  {
    HiveIAPNetwork.logger.w("[HiveIAPNetwork] CheckGoogleService, onServiceDisconnected");
    this.listener.onCheckGoogleServiceFinishedListener(false);
  }
  
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    HiveIAPNetwork.logger.i("[HiveIAPNetwork] CheckGoogleService, onServiceConnected");
    this.listener.onCheckGoogleServiceFinishedListener(true);
    if (HiveIAPNetwork.mServiceConn != null) {
      this.context.unbindService(HiveIAPNetwork.mServiceConn);
    }
  }
}
