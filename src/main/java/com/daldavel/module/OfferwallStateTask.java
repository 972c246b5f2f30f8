/*
 * Runs on the UI thread and pops the pending PromotionShow handler with type "offerwall" and the
 * offerwall state read at that moment.
 */
package com.daldavel.module;

class OfferwallStateTask implements Runnable
{
	final C2SModulePromotion$FnOfferwallCB callback;

	OfferwallStateTask( C2SModulePromotion$FnOfferwallCB callback )
	{
		this.callback = callback;
	}

	public void run()
	{
		C2SModuleArgument result = new C2SModuleArgument();
		result.put( "type", "offerwall" );
		// When promotion or libOfferwall is missing, only the type is reported, with no
		// offerwallState key.
		if ( C2SModulePromotion.promotion != null && C2SModulePromotion.promotion.libOfferwall != null )
		{
			result.put( "offerwallState", C2SModulePromotion.promotion.libOfferwall.getOfferwallState() );
		}
		C2SModule.completionHandlerList.Pop( C2SModuleApi.PromotionShow, result, null );
	}
}
