/*
 * Handles touches on the update dialog's bottom button. On ACTION_DOWN (0) it shows the pressed
 * image and acts on the Integer stored under "action" in layoutNumData. On ACTION_UP (1) it hides
 * the pressed image again (4 is INVISIBLE). Action 1 opens the "url" entry with ACTION_VIEW.
 * Action 3 reports CLOSE and calls the dialog's finish listener. Action 11 opens system settings.
 * Any other value only closes the dialog. Every action except 3 also finishes the hosting
 * activity.
 */
package com.daldavel.module.activeuser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

class ActiveUserUpdateDialogClosure2 implements View.OnTouchListener {
    final ActiveUserUpdateDialog dialog;
    private final HashMap layoutNumData;
    private final Activity activity;
    private final HashMap layoutText;
    private final ActiveUser$NoticeShowPopupCBWithData nspCallBack;

    ActiveUserUpdateDialogClosure2(final ActiveUserUpdateDialog dialog, final HashMap layoutNumData, final Activity activity, final HashMap layoutText, final ActiveUser$NoticeShowPopupCBWithData nspCallBack) {
        this.dialog = dialog;
        this.layoutNumData = layoutNumData;
        this.activity = activity;
        this.layoutText = layoutText;
        this.nspCallBack = nspCallBack;
    }
    
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case 1: {
                this.dialog.ivBottomBtnClicked.setVisibility(4);
                break;
            }
            case 0: {
                this.dialog.ivBottomBtnClicked.setVisibility(0);
                // "action" must hold an Integer, because switching on a null Integer unboxes it
                // and throws NullPointerException.
                switch ((Integer)this.layoutNumData.get("action")) {
                    default:
                        this.dialog.dismiss();
                        activity.finish();
                        break;
                    case 1:
                        // When dialogType is 0 and the countdown has reached 0, the dialog and
                        // activity close without opening the URL. When remain_second is, for
                        // example, 5, the URL is still opened.
                        if (((Integer)layoutNumData.get("dialogType")).intValue() == 0 && dialog.remain_second == 0) {
                            this.dialog.dismiss();
                            activity.finish();
                            break;
                        }
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse((String)this.layoutText.get("url")));
                        // FLAG_ACTIVITY_NEW_TASK
                        i.setFlags(268435456);
                        // Any launch failure, such as no app handling the URL, is only printed, so
                        // the dialog is still dismissed and the activity still finished.
                        try {
                            activity.startActivity(i);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.dialog.dismiss();
                        activity.finish();
                        break;
                    case 3:
                        // Touch events arrive on the UI thread, so runOnUiThread runs this
                        // immediately, before the finish listener and dismiss.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
								if (nspCallBack != null) {
									nspCallBack.noticeShowPopupCBWithData(ActiveUser$POPUP_STATE.CLOSE);
								}
                            }
                        });
                        if (dialog.mlistener != null) {
                            dialog.mlistener.onFinish();
                        }
                        // This is the only branch that leaves the activity running and dismisses
                        // just the dialog.
                        this.dialog.dismiss();
                        break;
                    case 11:
                        Intent intent = null;
                        // A null or empty url opens the general settings screen; otherwise the url
                        // is parsed as the data Uri of the application-details settings screen.
                        if (TextUtils.isEmpty((CharSequence)this.layoutText.get("url"))) {
                            intent = new Intent("android.settings.SETTINGS");
                        }
                        else {
                            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse((String)this.layoutText.get("url")));
                        }
                        intent.setFlags(268435456);
                        try {
                            activity.startActivity(intent);
                        }
                        catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        this.dialog.dismiss();
                        activity.finish();
                        break;
                }
                break;
            }
        }
        // Returning true consumes every touch event, including ones other than down and up, so no
        // click handling on the view runs.
        return true;
    }
}
