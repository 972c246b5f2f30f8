/*
 * Runs a guest bind with libPeppermint.guestBind on the UI thread once C2SModuleSnsHubClosure33
 * has waited. It passes a string read from the activity's private preferences, uid, and a
 * C2SModuleSnsHubClosure33x1x1 built with param; the bind result comes back later through that
 * callback.
 */
package com.daldavel.module.internal.sns.hub;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldavel.module.C2SModule.C2SModuleCompletionHandlerList;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;

class C2SModuleSnsHub$33$1 implements Runnable {
	final C2SModuleSnsHubClosure33 outer;
	private final C2SModuleCompletionHandler completionHandler;
	private final String uid;
	private final Object param;

	C2SModuleSnsHub$33$1(C2SModuleSnsHubClosure33 outer,
			String uid, C2SModuleCompletionHandler completionHandler,
			Object param) {
		this.outer = outer;
		this.uid = uid;
		this.completionHandler = completionHandler;
		this.param = param;
	}

	@Override
	public void run() {
		SharedPreferences prefs = C2SModuleSnsHub.weakActivity.get()
				.getPreferences(Context.MODE_PRIVATE);
		// If the key has never been saved, null is passed to guestBind as it is.
		String guestKey = prefs.getString("awdaskjjksasfsiojlf", null);
		int rc = outer.hub.libPeppermint.guestBind(guestKey, uid, new C2SModuleSnsHubClosure33x1x1(this, param));
		// A negative rc means the bind failed at once. For example, rc -2 clears progressLogin and
		// gives the handler a null result with "guest bind error(-2)".
		if (rc < 0) {
			outer.hub.progressLogin = false;
			C2SModuleError err = new C2SModuleError("guest bind error("
					+ rc + ")", C2SModuleError.Code.FailOperation);
			C2SModuleCompletionHandlerList.Run(completionHandler, null,
					err);
		}
	}
}
