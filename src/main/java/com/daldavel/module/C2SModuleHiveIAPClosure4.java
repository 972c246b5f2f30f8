/*
 * Relays a balance query result from the IAP library to a completion handler, switching to the
 * activity's UI thread first. Success yields an argument of type balance carrying the integer
 * balance, with a null error. Failure yields only the type, plus an error whose text is the result
 * message with the code in parentheses.
 */
package com.daldavel.module;

import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnBalanceListener;

class C2SModuleHiveIAPClosure4 implements HiveIAPInterface$OnBalanceListener {
    private final C2SModuleCompletionHandler handlerForCompletion;

    C2SModuleHiveIAPClosure4(C2SModuleCompletionHandler handlerForCompletion) {
        this.handlerForCompletion = handlerForCompletion;
    }

    @Override
    public void onBalanceListener(final HiveIAPResult result, final int balance) {
        // Both branches are posted to the UI thread, so the handler is only ever called from
        // inside a runnable passed to runOnUiThread.
        if (result.isSuccess()) {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    C2SModuleArgument arg = new C2SModuleArgument();
                    arg.putData("type", "balance");
                    arg.putData("balance", balance);
                    handlerForCompletion.onComplete(arg, null);
                }
            });
        } else {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    C2SModuleArgument arg = new C2SModuleArgument();
                    arg.putData("type", "balance");
                    C2SModuleError.Code code = C2SModuleHiveIAP.getHiveIAPErrorCode(result.getResultCode());
                    handlerForCompletion.onComplete(arg, new C2SModuleError(new StringBuilder(String.valueOf(result.getResultMsg())).append("(").append(result.getResultCode()).append(")").toString(), code));
                }
            });
        }
    }
}
