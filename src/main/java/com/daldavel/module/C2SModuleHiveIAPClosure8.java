/*
 * Forwards each argument and error unchanged to the shared delegate as the HiveIapPurchase result.
 */
package com.daldavel.module;

class C2SModuleHiveIAPClosure8 implements C2SModuleCompletionHandler {
    C2SModuleHiveIAPClosure8() {
    }

    @Override
    public void onComplete(C2SModuleArgument argument, C2SModuleError error) {
        C2SModuleHiveIAP.delegate.C2SModuleResult(C2SModuleApi.HiveIapPurchase, argument, error);
    }
}
