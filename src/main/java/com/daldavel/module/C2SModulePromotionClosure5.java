/*
 * Completion handler that forwards a PromotionAcquisition result or error to C2SModulePromotion's
 * delegate.
 */
package com.daldavel.module;

class C2SModulePromotionClosure5 implements C2SModuleCompletionHandler{
	public void onComplete( C2SModuleArgument args, C2SModuleError error )
	{
		C2SModulePromotion.delegate.C2SModuleResult( C2SModuleApi.PromotionAcquisition, args, error );
	}
}
