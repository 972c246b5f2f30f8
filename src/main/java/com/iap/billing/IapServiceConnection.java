/*
 * Bind listener for IapManager: on connect it wraps the binder as the service interface, sets
 * bindState and reports to the bind callback. On disconnect it clears the manager's service state
 * so the next bindIapService binds again.
 */
package com.iap.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daldavel.module.inapp.DefaultBilling;

class IapServiceConnection implements ServiceConnection {
	final IapManager outer;
	private final BindCallback callback;
	
	IapServiceConnection(IapManager manager, BindCallback cb) {
		outer = manager;
		callback = cb;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		DefaultBilling.LogI("IAP Service Disconnected...");
		outer.bindState = 0;
		outer.iapService = null;
		outer.serviceConnection = null;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		DefaultBilling.LogI("IAP Service Connected...");
		outer.iapService = IapServiceStub.asInterface(service);
		if(outer.iapService != null && callback != null) {
			outer.bindState = 1;
			callback.onBindIapFinished(0);
		} else {
			outer.bindState = 0;
			if(callback != null)	callback.onBindIapFinished(2);
		}
	}
}
