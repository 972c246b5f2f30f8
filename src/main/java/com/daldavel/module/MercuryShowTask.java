/*
 * Runs on the UI thread for a Mercury show callback and pops the pending PromotionShow handler,
 * with the current showType and, when available, the offerwall state.
 */
package com.daldavel.module;

class MercuryShowTask implements Runnable
{
	final C2SModulePromotion$FnMercuryCB callback;

	MercuryShowTask( C2SModulePromotion$FnMercuryCB callback )
	{
		this.callback = callback;
	}

	public void run()
	{

		C2SModuleArgument result = new C2SModuleArgument();
		result.put( "type", C2SModulePromotion.showType );
		// When promotion or libOfferwall is missing, the result carries only the type.
		if ( C2SModulePromotion.promotion != null && C2SModulePromotion.promotion.libOfferwall != null )
		{
			result.put( "offerwallState", C2SModulePromotion.promotion.libOfferwall.getOfferwallState() );
		}
		C2SModule.completionHandlerList.Pop( C2SModuleApi.PromotionShow, result, null );
	}
}
