/*
 * Runnable that creates a new ALMLClient and stores it in the view's kddi field.
 */
package com.daldavel.module.inapp.kddi;

import com.kddi.market.alml.lib.ALMLClient;

class CreateClientRunnable implements Runnable {
	final KDDIBillingView view;

	CreateClientRunnable(KDDIBillingView v) {
		view = v;
	}

	public void run() {
		view.kddi = new ALMLClient();
	}
}
