/*
 * Wraps a caller's handler: on success it clears the shared vid and uid and resets user agreement,
 * and it forwards the result either way.
 */
package com.daldavel.module;

class C2SModuleSnsClosure9 implements C2SModuleCompletionHandler
{
	C2SModuleSnsClosure9(final C2SModuleCompletionHandler completion)
	{
		userHandler = completion;
	}

	public void onComplete(final C2SModuleArgument args, final C2SModuleError error)
	{
		if(error == null)
		{
			C2SModuleSns.social.vid = null;
			C2SModuleSns.social.uid = null;
			C2SModuleSns.social.libActiveUser.resetUserAgree();
		}

		userHandler.onComplete(args, error);
	}

	private final C2SModuleCompletionHandler userHandler;
}
