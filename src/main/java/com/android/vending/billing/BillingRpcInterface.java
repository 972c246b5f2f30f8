/*
 * Declares the binder calls of a versioned billing service. Each call takes an API version and the
 * caller's package name, and answers with either an int code or a Bundle. Each call declares
 * RemoteException for when the remote process cannot be reached.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface BillingRpcInterface extends IInterface
{
  public abstract int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

  public abstract Bundle sendRequestBundle(int apiVersion, String packageName, String type, Bundle bundle) throws RemoteException;

  public abstract Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type) throws RemoteException;

  public abstract Bundle getPurchaseInfo(int apiVersion, String packageName, String signedRequest, String signature, String type) throws RemoteException;

  public abstract int confirmNotifications(int apiVersion, String packageName, String notifyIds) throws RemoteException;
}
