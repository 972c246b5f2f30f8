/*
 * Provides binder dispatch for the market billing interface. asInterface turns an IBinder into a
 * MarketBillingInterface. onTransact unpacks each incoming call into sendRequest, which subclasses
 * implement.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MarketBillingStub extends Binder
  implements MarketBillingInterface
{
  /**
   * Returns the in-process object when the binder provides it locally, and otherwise a
   * MarketBillingProxy built on the binder. A null binder gives null.
   */
  public static MarketBillingInterface asInterface(IBinder binder)
  {
    MarketBillingInterface billingService;
    if (binder == null)
      billingService = null;
    else {
      IInterface localInterface = binder.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
      if ((localInterface == null) || (!(localInterface instanceof MarketBillingInterface)))
        billingService = new MarketBillingProxy(binder);
      else
        billingService = (MarketBillingInterface)localInterface;
    }

    return billingService;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    boolean handled;
    switch (code)
    {
    // IBinder.INTERFACE_TRANSACTION
    case 1598968902:
      reply.writeString("com.android.vending.billing.IMarketBillingService");
      handled = true;
      break;
    case 1:
      data.enforceInterface("com.android.vending.billing.IMarketBillingService");
      Bundle request;
      // A leading int marks whether a Bundle follows: nonzero means one is present and zero means
      // null. The reply uses the same convention.
      if (data.readInt() != 0)
        request = Bundle.CREATOR.createFromParcel(data);
      else
        request = null;
      Bundle result = sendRequest(request);
      reply.writeNoException();
      if (result != null) {
        reply.writeInt(1);
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the Bundle as a return
        // value.
        result.writeToParcel(reply, 1);
      } else {
        reply.writeInt(0);
      }

      handled = true;
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
    }

    return handled;
  }
}
