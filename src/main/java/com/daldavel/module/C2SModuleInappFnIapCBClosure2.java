package com.daldavel.module;

/**
 * this class is {@code Runnable} implementation for an item list.
 */
class C2SModuleInappFnIapCBClosure2 implements Runnable {

	final C2SModuleInapp$FnIapCB cb;
	/**
	 * Passed to the delegate unchanged, with no error. cb is kept but run never reads it.
	 */
	private final C2SModuleArgument delegateArg;

	C2SModuleInappFnIapCBClosure2(C2SModuleInapp$FnIapCB cb, C2SModuleArgument delegateArg) {
		this.cb = cb;
		this.delegateArg = delegateArg;
	}

	/**
	 * Invoked when the item list is fetched.
	 * 
	 * <p>
	 * Passes the item list to the result callback {@link C2SModuleDelegate} of
	 * {@link C2SModuleApi#InappDescription} without an error.
	 */
	@Override
	public void run() {
		C2SModule.delegate.C2SModuleResult(C2SModuleApi.InappDescription, delegateArg, null);
	}
}
