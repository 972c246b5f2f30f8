/*
 * Runnable that completes EngagementProcessScheme with the argument captured at construction and a
 * Success error.
 */
package com.daldavel.module;

class C2SModuleEngagementClosure3 implements Runnable {
    private final C2SModuleArgument argCopy;

    C2SModuleEngagementClosure3(final C2SModuleArgument arg) {
        this.argCopy = arg;
    }

    @Override
    public void run() {
        C2SModule.completionHandlerList.Pop(C2SModuleApi.EngagementProcessScheme, argCopy, new C2SModuleError());
    }
}
