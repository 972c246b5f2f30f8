package com.daldavel.module;

/**
 * This class is {@code Runnable} implementation for purchase.
 */
class C2SModuleInappFnIapCBClosure3 implements Runnable {

	final C2SModuleInapp$FnIapCB cb;
	private final C2SModuleArgument delegateArg;

	C2SModuleInappFnIapCBClosure3(C2SModuleInapp$FnIapCB cb, C2SModuleArgument delegateArg) {
		this.cb = cb;
		this.delegateArg = delegateArg;
	}

	/**
	 * Invoked when purchase process is finished successfully.
	 * 
	 * <p>
	 * Reports to the stored {@link C2SModuleCompletionHandler} if there is one,
	 * otherwise to the result callback {@link C2SModuleDelegate} of
	 * {@link C2SModuleApi#InappPurchase}, without an error.
	 */
	@Override
	public void run() {
		// A handler stored by Prepare, Restore or Purchase takes priority. It is not cleared here,
		// so a later success reaches that same handler again.
		if (C2SModuleInapp.completionHandler != null) {
			C2SModuleInapp.completionHandler.onComplete(delegateArg, null);
		}
		else {
			C2SModule.delegate.C2SModuleResult(C2SModuleApi.InappPurchase, delegateArg, null);
		}
	}
}
