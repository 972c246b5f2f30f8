/*
 * Handles the market-selection result from the IAP library and reports it with type payment on the
 * activity's UI thread. On success it also records the first reported market id in the shared
 * tracking object, then completes with no error. The purchase listener later reads that market to
 * decide whether to send a revenue event. Failure completes with a mapped error code and message.
 */
package com.daldavel.module;

import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnMarketListener;

class C2SModuleHiveIAPClosure6 implements HiveIAPInterface$OnMarketListener {
    private final C2SModuleCompletionHandler handlerForCompletion;

    C2SModuleHiveIAPClosure6(C2SModuleCompletionHandler handlerForCompletion) {
        this.handlerForCompletion = handlerForCompletion;
    }

    @Override
    public void onMarketListener(final HiveIAPResult result, final int... marketId) {
        if (result.isSuccess()) {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    C2SModuleArgument arg = new C2SModuleArgument();
                    arg.putData("type", "payment");
                    // Tracking is optional; when it is absent the market id is dropped, but the
                    // handler is still called.
                    if (C2SModuleHiveIAP.tracking != null) {
                        C2SModuleHiveIAP.tracking.setCurrentMarket(marketId[0]);
                    }
                    handlerForCompletion.onComplete(arg, null);
                }
            });
        } else {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    C2SModuleArgument arg = new C2SModuleArgument();
                    arg.putData("type", "payment");
                    C2SModuleError.Code code = C2SModuleHiveIAP.getHiveIAPErrorCode(result.getResultCode());
                    handlerForCompletion.onComplete(arg, new C2SModuleError(new StringBuilder(String.valueOf(result.getResultMsg())).append("(").append(result.getResultCode()).append(")").toString(), code));
                }
            });
        }
    }
}
