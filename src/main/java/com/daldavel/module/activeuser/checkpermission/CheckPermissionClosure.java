/*
 * A Runnable that, when run, launches AgreementUIActivity from the stored activity with an
 * explicit intent carrying the CHECK_PERMISSION action. The CheckPermission reference is kept at
 * construction, but run reads only the activity.
 */
package com.daldavel.module.activeuser.checkpermission;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.module.activeuser.useragree.AgreementUIActivity;

class CheckPermissionClosure implements Runnable {
    final CheckPermission checkPermission;
    private final Activity activity;

    CheckPermissionClosure(final CheckPermission checkPermission, final Activity activity) {
        this.checkPermission = checkPermission;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Intent agreementIntent = new Intent(this.activity, AgreementUIActivity.class);
        // The action string is what distinguishes this launch, since the explicit class alone says
        // nothing about its purpose.
        agreementIntent.setAction("com.daldavel.module.activeuser.CHECK_PERMISSION");
        this.activity.startActivity(agreementIntent);
    }
}
