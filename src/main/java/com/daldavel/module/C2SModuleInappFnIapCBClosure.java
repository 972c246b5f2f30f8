package com.daldavel.module;

/**
 * This class is {@code Runnable} implementation for empty item list.
 */
class C2SModuleInappFnIapCBClosure implements Runnable {

	/**
	 * Kept but never read by run. Reports InappDescription with InvalidArg and no argument.
	 */
	final C2SModuleInapp$FnIapCB cb;

	C2SModuleInappFnIapCBClosure(C2SModuleInapp$FnIapCB cb) {
		this.cb = cb;
	}

	/**
	 * Invoked when empty item list is fetched.
	 * 
	 * <p>
	 * The result callback {@link C2SModuleDelegate} of {@link C2SModuleApi#InappDescription}
	 * will return error type {@link C2SModuleError.Code#InvalidArg}.
	 */
	@Override
	public void run() {
		C2SModuleError error = new C2SModuleError("item list is empty", C2SModuleError.Code.InvalidArg);
		C2SModule.delegate.C2SModuleResult(C2SModuleApi.InappDescription, null, error);
	}
}
