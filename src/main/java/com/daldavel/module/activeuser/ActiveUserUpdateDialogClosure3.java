/*
 * Handles touches on the dialog's bottom button the same way as the other update-dialog touch
 * handler, with one difference: action 1 always opens the "url" entry and never checks dialogType
 * or the remaining countdown. ACTION_DOWN (0) shows the pressed image and dispatches on the
 * Integer under "action". ACTION_UP (1) hides the image. Each branch returns true itself, and
 * every event is consumed.
 */
package com.daldavel.module.activeuser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

class ActiveUserUpdateDialogClosure3 implements View.OnTouchListener {
    final ActiveUserUpdateDialog dialog;
    private final HashMap layoutNumData;
    private final HashMap layoutText;
    private final Activity activity;
    private final ActiveUser$NoticeShowPopupCBWithData nspCallBack;

    ActiveUserUpdateDialogClosure3(final ActiveUserUpdateDialog dialog, final HashMap layoutNumData, final HashMap layoutText, final Activity activity, final ActiveUser$NoticeShowPopupCBWithData nspCallBack) {
        this.dialog = dialog;
        this.layoutNumData = layoutNumData;
        this.layoutText = layoutText;
        this.activity = activity;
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
                // A missing "action" entry unboxes null here and throws NullPointerException.
                switch ((Integer)this.layoutNumData.get("action")) {
                    default:
                        this.dialog.dismiss();
                        activity.finish();
                        return true;
                    case 1: {
                        // The URL opens regardless of the countdown state, unlike the handler that
                        // skips it once dialogType 0 has counted down to zero.
                        final Intent i = new Intent("android.intent.action.VIEW", Uri.parse((String)this.layoutText.get("url")));
                        // FLAG_ACTIVITY_NEW_TASK
                        i.setFlags(268435456);
                        try {
                            activity.startActivity(i);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.dialog.dismiss();
                        activity.finish();
                        return true;
                    }
                    case 3:
                        // Running on the UI thread already, runOnUiThread invokes this at once, so
                        // CLOSE is reported before the finish listener and dismiss.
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
                        this.dialog.dismiss();
                        // Unlike the other actions, close leaves the hosting activity open.
                        return true;
                    case 11:
                        Intent intent = null;
                        // An empty or null url falls back to the general settings screen.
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
                        return true;
                }
            }
        }
        // Reached for events other than down and up, which are still consumed.
        return true;
    }
}
