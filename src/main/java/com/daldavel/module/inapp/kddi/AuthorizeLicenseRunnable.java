/*
 * Runnable that asks the view's ALML client to authorize the license for the view's appid, passing
 * the view and two fixed values.
 */
package com.daldavel.module.inapp.kddi;

class AuthorizeLicenseRunnable implements Runnable {
	final KDDIBillingView view;

	AuthorizeLicenseRunnable(KDDIBillingView v) {
		view = v;
	}

	public void run() {
		view.kddi.authorizeLicense(view.appid, view, 3600L, "c2skddibilling");	
	}
}
