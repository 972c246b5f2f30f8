/*
 * Turns a notice-popup state callback into a completion-handler call. The handler runs on the UI
 * thread of the activity that C2SModuleSocial holds weakly.
 */
package com.daldavel.module;

import com.daldavel.module.activeuser.ActiveUser$NoticeShowPopupCBWithData;
import com.daldavel.module.activeuser.ActiveUser$POPUP_STATE;

class C2SModuleSocialClosure4 implements ActiveUser$NoticeShowPopupCBWithData {
    private final C2SModuleCompletionHandler handlerForCompletion;

    C2SModuleSocialClosure4(C2SModuleCompletionHandler handlerForCompletion) {
        this.handlerForCompletion = handlerForCompletion;
    }

    @Override
    public void noticeShowPopupCBWithData(final ActiveUser$POPUP_STATE state) {
        // The weakly held activity must still exist when this callback arrives, because the result
        // is built and delivered inside its runOnUiThread.
        C2SModuleSocial.weakActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                C2SModuleArgument result = new C2SModuleArgument();
                result.put("type", "notice");
                // States are compared through getValue(). CLOSE and UNSHOWN succeed with a state
                // entry added. Any other state reports FailOperation, and the result then holds
                // only type=notice.
                if (state.getValue() == ActiveUser$POPUP_STATE.CLOSE.getValue()) {
                    result.put("state", "close");
                    handlerForCompletion.onComplete(result, null);
                } else if (state.getValue() == ActiveUser$POPUP_STATE.UNSHOWN.getValue()) {
                    result.put("state", "unshown");
                    handlerForCompletion.onComplete(result, null);
                } else {
                    handlerForCompletion.onComplete(result, new C2SModuleError("C2SSocialShow notice error", C2SModuleError.Code.FailOperation));
                }
            }
        });
    }
}
