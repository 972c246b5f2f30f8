/*
 * Wraps a caller's logout handler. Unless the result names the facebook service, it clears the
 * session's ids, user agreement, push vid, tracking and stored login info. It then calls the
 * wrapped handler and marks the user as logged out.
 */
package com.daldavel.module;

import com.daldavel.module.manager.ModuleEngagement;

class C2SModuleSnsClosure7 implements C2SModuleCompletionHandler
{
	C2SModuleSnsClosure7(final C2SModuleCompletionHandler completion)
	{
		userHandler = completion;
	}

	public void onComplete(final C2SModuleArgument args, final C2SModuleError error)
	{
		final String service = args.getString("service");
		if("facebook".equals(service) == false)
		{
			// An earlier authorization keeps auto-login as authorized; otherwise the type becomes
			// empty.
			C2SModuleSns.social.autoLoginType = C2SModuleSns.social.isAuthorized ? "authorized" : "";
			C2SModuleSns.social.vid = null;
			C2SModuleSns.social.uid = null;
			C2SModuleSns.social.libActiveUser.resetUserAgree();
			if(C2SModuleSns.push.libPush != null) C2SModuleSns.push.libPush.setVID(null);
			if(C2SModuleSns.tracking != null)
			{
				C2SModuleSns.tracking.reset();
			}

			C2SModuleLoginUserInfo.getInstance().clear();
		}

		userHandler.onComplete(args, error);
		ModuleEngagement.setIsLoggedIn(false);
	}

	private final C2SModuleCompletionHandler userHandler;
}
