/*
 * Maps offerwall callback codes to PromotionShow outcomes. -13 pops a disconnect error directly,
 * while -12, -14 and -15 are run on the UI thread. Other codes are ignored.
 */
package com.daldavel.module;

import com.daldavel.module.offerwall.Offerwall$OfferwallCB;

class C2SModulePromotion$FnOfferwallCB implements Offerwall$OfferwallCB
{
	final C2SModulePromotion owner;

	C2SModulePromotion$FnOfferwallCB( C2SModulePromotion owner )
	{
		this.owner = owner;
	}

	public void offerwallCallBack( int type )
	{
		switch ( type )
		{
			case -13 :
			{
				C2SModule.completionHandlerList.Pop(
						C2SModuleApi.PromotionShow,
						null,
						new C2SModuleError( "MERCURY_NETWORK_DISCONNECT", C2SModuleError.Code.FailOperation ) );
				break;
			}
			case -12 :
			{
				// Re-reads the current offerwall state on the UI thread and pops the pending
				// PromotionShow handler with it.
				C2SModulePromotion.weakActivity.get().runOnUiThread( new OfferwallStateTask( this ) );
				break;
			}
			case -15 :
			case -14 :
			{
				// The callback code itself becomes the reported offerwallState, going straight to
				// the delegate.
				C2SModulePromotion.weakActivity.get().runOnUiThread( new OfferwallResultTask( this, type ) );
				break;
			}
		}
	}
}
