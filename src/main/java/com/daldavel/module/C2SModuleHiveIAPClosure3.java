/*
 * Turns the library's badge result into a completion callback run on the activity's UI thread. On
 * success it copies the badge's location code, existence flag, image URL and shop type into an
 * argument tagged badge, and passes no error. On failure it passes the same tag with an error
 * built from the result message and code.
 */
package com.daldavel.module;

import com.daldavel.module.hiveiap.Badge;
import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBadgeListener;

class C2SModuleHiveIAPClosure3 implements HiveIAPInterface$OnBadgeListener {
    private final C2SModuleCompletionHandler handlerForCompletion;

    C2SModuleHiveIAPClosure3(C2SModuleCompletionHandler handlerForCompletion) {
        this.handlerForCompletion = handlerForCompletion;
    }

    @Override
    public void onBadgeListener(final HiveIAPResult result, final Badge badge) {
        if (result.isSuccess()) {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    C2SModuleArgument arg = new C2SModuleArgument();
                    arg.putData("type", "badge");
                    arg.putData("locationCode", badge.getLocationCode());
                    arg.putData("isBadgeExist", badge.getBadgeExist());
                    // A null image URL or type is sent as an empty string, so the receiver always
                    // gets a string for these keys.
                    arg.putData("badgeImageUrl", badge.getBadgeImgUrl() == null ? "" : badge.getBadgeImgUrl());
                    arg.putData("shopType", badge.getType() == null ? "" : badge.getType());
                    handlerForCompletion.onComplete(arg, null);
                }
            });
        } else {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    C2SModuleArgument arg = new C2SModuleArgument();
                    arg.putData("type", "badge");
                    // The library result code is mapped to this module's error code, while the
                    // text keeps the raw code, as in Msg(3).
                    C2SModuleError.Code code = C2SModuleHiveIAP.getHiveIAPErrorCode(result.getResultCode());
                    handlerForCompletion.onComplete(arg, new C2SModuleError(new StringBuilder(String.valueOf(result.getResultMsg())).append("(").append(result.getResultCode()).append(")").toString(), code));
                }
            });
        }
    }
}
