/*
 * Opens the library's charge screen for a user in the game's language and reports the outcome on
 * the activity's UI thread. When run, it calls showCharge with a balance listener. Success returns
 * an argument of type charge holding the balance. Failure returns type charge with an error
 * combining the result message and code, e.g. Fail(2).
 */
package com.daldavel.module;

import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;

class C2SModuleHiveIAPClosure7 implements Runnable {
    private final String gameLanguage;
    private final C2SModuleCompletionHandler handlerForCompletion;
    private final HiveIAPUser user;

    /**
     * All three values are captured for the deferred run, and nothing happens until run is called.
     */
    C2SModuleHiveIAPClosure7(HiveIAPUser user, String gameLanguage, C2SModuleCompletionHandler handlerForCompletion) {
        this.user = user;
        this.gameLanguage = gameLanguage;
        this.handlerForCompletion = handlerForCompletion;
    }

    @Override
    public void run() {
        // Each branch posts back through runOnUiThread, so the handler runs on the UI thread
        // whichever thread delivers the balance.
        C2SModuleHiveIAP.libHiveIAP.showCharge(this.user, this.gameLanguage, new HiveIAPInterface$OnBalanceListener() {
            @Override
            public void onBalanceListener(final HiveIAPResult result, final int balance) {
                if (result.isSuccess()) {
                    C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            C2SModuleArgument arg = new C2SModuleArgument();
                            arg.putData("type", "charge");
                            arg.putData("balance", balance);
                            handlerForCompletion.onComplete(arg, null);
                        }
                    });
                } else {
                    C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            C2SModuleArgument arg = new C2SModuleArgument();
                            arg.putData("type", "charge");
                            C2SModuleError.Code code = C2SModuleHiveIAP.getHiveIAPErrorCode(result.getResultCode());
                            handlerForCompletion.onComplete(arg, new C2SModuleError(new StringBuilder(String.valueOf(result.getResultMsg())).append("(").append(result.getResultCode()).append(")").toString(), code));
                        }
                    });
                }
            }
        });
    }
}
