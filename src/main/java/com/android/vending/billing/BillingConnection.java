/*
 * Binds to the remote billing service and forwards request bundles to it. The bound interface
 * lives in the static field BillingService.marketBillingService, which bind, isConnected and
 * sendRequest all read. setBillingService fills that field, and unbind and a failed sendRequest
 * clear it, so isConnected reports only whether an interface is currently held.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

class BillingConnection
  {
    private boolean connected;
    final BillingService service;

    BillingConnection(BillingService billingService)
    {
      service = billingService;
      connected = false;
    }
    
    public boolean bind(ServiceConnection connection){
        boolean bound = false;
        // No new bind starts when an interface is already held or a bind is already under way, and
        // the call then reports true.
        if (BillingService.marketBillingService != null || connected)
          bound = true;
        else {
          if (BillingService.marketBillingService == null && !connected) {
            // Set before bindService so that a second bind call made while the first is still
            // pending does not start another bind.
            connected = true;
            System.out.println("bindService : " + connected);
            Intent intent = new Intent(BillingUtils.getString(19));
            // 1 is Context.BIND_AUTO_CREATE
            bound = service.bindService(intent, connection, 1);
          }
        } 
        return bound;
    }

    public void unbind(ServiceConnection connection)
    {
      try
      {
        service.unbindService(connection);
        BillingService.marketBillingService = null;
        connected = false;
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }

    public boolean isConnected() {
      return BillingService.marketBillingService != null;
    }

    /**
     * Returns null when the remote call throws. The held interface is then dropped and
     * BillingUtils.onRemoteException is given the request id.
     */
    public Bundle sendRequest(Bundle request, long billingRequestId)
    {
      Bundle result = null;
      try {
        result = BillingService.marketBillingService.sendRequest(request);
      } catch (RemoteException e) {
        BillingService.marketBillingService = null;
        BillingUtils.onRemoteException(billingRequestId);
      }
      return result;
    }    

    public void setBillingService(MarketBillingInterface marketBillingService) {
      System.out.println("setBillingService : " + marketBillingService);
      BillingService.marketBillingService = marketBillingService;
    }       
  }
