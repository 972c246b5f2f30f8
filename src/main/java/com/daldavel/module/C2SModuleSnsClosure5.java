/*
 * Wraps a caller's completion handler. On a successful result it copies the returned vid and uid
 * into the shared social state and into the push, tracking and login user-info holders. It also
 * persists the authorized flag and picks the auto-login type. It then always calls the wrapped
 * handler with the unchanged arguments and error.
 */
package com.daldavel.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldavel.module.mercury.Mercury;
import com.daldavel.module.offerwall.OfferwallData;
import com.daldavel.module.tracking.C2STrackingManager;

class C2SModuleSnsClosure5 implements C2SModuleCompletionHandler
{
	C2SModuleSnsClosure5(final C2SModuleCompletionHandler completion)
	{
		userHandler = completion;
	}

	public void onComplete(final C2SModuleArgument args, final C2SModuleError error)
	{
		String vid = null;
		// Shared state changes only on success; when there is an error the arguments are not read
		// at all, and vid stays null.
		if(error == null)
		{
			vid = args.getString("vid");
			final String uid = args.getString("uid");
			final String sessionToken = args.getString("sessionToken");
			final String uidSession = args.getString("uidSession");

			if(vid != null)
			{
				C2SModuleSns.social.vid = vid;
				if(C2SModuleSns.push.libPush != null) C2SModuleSns.push.libPush.setVID(vid);
				if(C2SModuleSns.tracking != null && C2SModuleSns.tracking.libTracking != null) C2STrackingManager.SetVid(vid);


			}

			if(uid != null)
			{
				C2SModuleSns.social.isAuthorized = true;
				// commit writes synchronously, so the authorized flag is stored before the wrapped
				// handler runs.
				SharedPreferences.Editor editor = C2SModuleSns.weakActivity.get().getPreferences(Context.MODE_PRIVATE).edit();
				editor.putBoolean("akfiekslfkeifjalgr", C2SModuleSns.social.isAuthorized);
				editor.commit();

				C2SModuleSns.social.autoLoginType = "platform";
				C2SModuleSns.social.uid = uid;

				Mercury.setUid(uid);
				OfferwallData.setUID(uid);
			}
			else
				C2SModuleSns.social.autoLoginType = "guest";

			C2SModuleLoginUserInfo.getInstance().setLoginUserInfo(uid, uidSession, vid, sessionToken);
		}

		userHandler.onComplete(args, error);
	}

	private final C2SModuleCompletionHandler userHandler;
}
