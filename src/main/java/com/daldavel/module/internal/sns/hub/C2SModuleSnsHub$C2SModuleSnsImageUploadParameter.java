/*
 * Holder that pairs an untyped argument and completion handler with the hub they belong to.
 */
package com.daldavel.module.internal.sns.hub;

class C2SModuleSnsHub$C2SModuleSnsImageUploadParameter {
    public Object arg;
    public Object completionHandler;
    final C2SModuleSnsHub snsHub;

    C2SModuleSnsHub$C2SModuleSnsImageUploadParameter(C2SModuleSnsHub hub) {
        this.snsHub = hub;
    }
}
