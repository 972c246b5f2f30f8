/*
 * Completion handler that forwards a PromotionInfo result or error to C2SModulePromotion's
 * delegate.
 */
package com.daldavel.module;

class C2SModulePromotionClosure implements C2SModuleCompletionHandler{

	public void onComplete( C2SModuleArgument args, C2SModuleError error )
	{
		C2SModulePromotion.delegate.C2SModuleResult( C2SModuleApi.PromotionInfo, args, error );
	}

}
