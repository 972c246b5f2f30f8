/*
 * Forwards SocialInfo data and errors unchanged to the shared delegate as a SocialInfo module
 * result.
 */
package com.daldavel.module;

class C2SModuleSocialClosure6 implements C2SModuleCompletionHandler {
    C2SModuleSocialClosure6() {
    }

    @Override
    public void onComplete(C2SModuleArgument data, C2SModuleError error) {
        C2SModuleSocial.delegate.C2SModuleResult(C2SModuleApi.SocialInfo, data, error);
    }
}
