/*
 * Declares the market billing service's single binder call: a request Bundle goes in and a reply
 * Bundle comes back.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface MarketBillingInterface extends IInterface
{
  public abstract Bundle sendRequest(Bundle bundle) throws RemoteException;
}
