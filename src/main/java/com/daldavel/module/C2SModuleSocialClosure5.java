/*
 * Permission-check listener for SocialShow. It marks the check as done, creates the active-user
 * data and completes the pending SocialShow handler.
 */
package com.daldavel.module;

import com.daldavel.module.activeuser.ActiveUserData;
import com.daldavel.module.activeuser.checkpermission.CheckPermission;
import com.daldavel.module.activeuser.checkpermission.CheckPermission$OnActiveUserCheckPermissionListener;

class C2SModuleSocialClosure5 implements CheckPermission$OnActiveUserCheckPermissionListener {
    C2SModuleSocialClosure5() {
    }

    @Override
    public void onActiveUserCheckPermissionListener() {
        CheckPermission.getInstance().checked(C2SModuleSocial.weakActivity.get());
        ActiveUserData.create(C2SModuleSocial.weakActivity.get());
        // The result carries type requestPermission and an isChecked flag. The flag is read after
        // checked() has run, and it is popped with no error.
        C2SModuleArgument result = new C2SModuleArgument();
        result.put("type", "requestPermission");
        result.put("isChecked", CheckPermission.getInstance().isChecked());
        C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialShow, result, null);
    }
}
