/*
 * Passes a completion's arguments and error to the static delegate as the SnsLogin result.
 */
package com.daldavel.module;

class C2SModuleSnsClosure4 implements C2SModuleCompletionHandler
{
	public void onComplete(final C2SModuleArgument args, final C2SModuleError error)
	{
		C2SModuleSns.delegate.C2SModuleResult(C2SModuleApi.SnsLogin, args, error);
	}
}
