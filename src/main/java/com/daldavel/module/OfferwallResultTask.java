/*
 * Runs on the UI thread to send an offerwall result code, -14 or -15 from the callback, as
 * offerwallState. It goes directly to C2SModule's delegate under PromotionShow instead of popping
 * a stored handler.
 */
package com.daldavel.module;

class OfferwallResultTask implements Runnable
{
	final C2SModulePromotion$FnOfferwallCB callback;

	private final int offerwallState;

	OfferwallResultTask( C2SModulePromotion$FnOfferwallCB callback, int offerwallState )
	{
		this.callback = callback;
		this.offerwallState = offerwallState;
	}

	public void run()
	{
		C2SModuleArgument result = new C2SModuleArgument();
		result.put( "offerwallState", offerwallState );
		C2SModule.delegate.C2SModuleResult( C2SModuleApi.PromotionShow, result, null );
	}
}
