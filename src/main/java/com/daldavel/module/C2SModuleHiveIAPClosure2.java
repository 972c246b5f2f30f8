/*
 * Receives the shop-info result from the IAP library and hands it back through a completion
 * handler on the activity's UI thread. Success is passed to C2SModuleHiveIAPClosure2x1 along with
 * the stock, the shop and the handler. Failure reports an error tagged with type shopInfo.
 */
package com.daldavel.module;

import com.daldavel.module.hiveiap.HiveIAPInterface;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.Shop;
import com.daldavel.module.hiveiap.HiveIAPInterface$OnShopInfoListener;

class C2SModuleHiveIAPClosure2 implements HiveIAPInterface$OnShopInfoListener {
    /**
     * Receives both the success and the error outcome, and is set once at construction.
     */
    private final C2SModuleCompletionHandler handlerForCompletion;

    C2SModuleHiveIAPClosure2(C2SModuleCompletionHandler handlerForCompletion) {
        this.handlerForCompletion = handlerForCompletion;
    }

    @Override
    public void onShopInfoListener(final HiveIAPResult result, Shop shop, int stock) {
        if (result.isSuccess()) {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new C2SModuleHiveIAPClosure2x1(this, stock, shop, this.handlerForCompletion));
        } else {
            C2SModuleHiveIAP.weakActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    C2SModuleArgument arg = new C2SModuleArgument();
                    arg.putData("type", "shopInfo");
                    C2SModuleError.Code code = C2SModuleHiveIAP.getHiveIAPErrorCode(result.getResultCode());
                    // The message is the library text followed by the code in parentheses, e.g.
                    // message Fail and code 7 give Fail(7).
                    handlerForCompletion.onComplete(arg, new C2SModuleError(new StringBuilder(String.valueOf(result.getResultMsg())).append("(").append(result.getResultCode()).append(")").toString(), code));
                }
            });
        }
    }
}
