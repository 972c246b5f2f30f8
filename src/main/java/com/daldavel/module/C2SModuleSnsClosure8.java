/*
 * Passes a completion's arguments and error to the static delegate as the SnsUnregister result.
 */
package com.daldavel.module;

class C2SModuleSnsClosure8 implements C2SModuleCompletionHandler
{
	public void onComplete(final C2SModuleArgument args, final C2SModuleError error)
	{
		C2SModuleSns.delegate.C2SModuleResult(C2SModuleApi.SnsUnregister, args, error);
	}
}
