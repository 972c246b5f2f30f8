/*
 * Continues social initialization once the SNS layer reports back. It initializes a purchase
 * module, then push, then promotion, and stops at the first failure. inapp is used when it is set;
 * otherwise hiveiap is used. Every failure resets the shared initStatus to None and pops the
 * pending SocialInitialize handler with that error. When all three succeed and a purchase module
 * initializes synchronously, status becomes Initted and control passes to PGSLoginProcInternal.
 */
package com.daldavel.module;

import com.daldavel.module.activeuser.ActiveUser;

class C2SModuleSocialClosure8 implements C2SModuleSns.C2SModuleSnsInitCompletionHandler {
    /**
     * owner supplies the per-module initialization arguments. current is the instance whose
     * initStatus this callback updates.
     */
    final C2SModuleSocial owner;
    private final C2SModuleSocial current;

    C2SModuleSocialClosure8(C2SModuleSocial owner, C2SModuleSocial current) {
        this.owner = owner;
        this.current = current;
    }

    @Override
    public void onComplete(C2SModuleError result) {
        C2SModuleError error = null;
        // A null result counts as success. Only a non-null result with a non-Success code stops
        // here, and the SNS error itself is forwarded.
        if (result != null && result.getCode() != C2SModuleError.Code.Success) {
            this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.None;
            C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, result);
        } else if (C2SModuleSocial.inapp != null) {
            error = C2SModuleSocial.inapp.initialize(this.owner.argInapp);
            // Each initialize() must return a non-null error object, because getCode() is called
            // on it directly. A Success code lets the chain go on.
            if (error.getCode() != C2SModuleError.Code.Success) {
                this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.None;
                C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, error);
                return;
            }
            error = C2SModuleSocial.push.initialize(this.owner.argPush);
            if (error.getCode() != C2SModuleError.Code.Success) {
                this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.None;
                C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, error);
                return;
            }
            error = C2SModuleSocial.promotion.initialize(this.owner.argPromotion);
            if (error.getCode() != C2SModuleError.Code.Success) {
                this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.None;
                C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, error);
            } else if ((C2SModuleSocial.inapp != null && !C2SModuleSocial.inapp.asyncInitialize) || (C2SModuleSocial.hiveiap != null && !C2SModuleSocial.hiveiap.asyncInitialize)) {
                this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.Initted;
                C2SModuleArgument data = new C2SModuleArgument();
                // The login step receives the authorization flag, the auto-login type and the
                // value of ActiveUser.getDID(), with a null handler.
                data.put("isAuthorized", C2SModuleSocial.social.isAuthorized);
                data.put("autoLoginType", C2SModuleSocial.social.autoLoginType);
                data.put("did", ActiveUser.getDID());
                C2SModuleSocial.sns.PGSLoginProcInternal(data, null);
            }
        } else {
            // Reached only when inapp is null, so hiveiap must be non-null here. Its async flag is
            // the one that decides the final branch below.
            error = C2SModuleSocial.hiveiap.initialize(this.owner.argHiveIAP);
            if (error.getCode() != C2SModuleError.Code.Success) {
                this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.None;
                C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, error);
                return;
            }
            // The remaining steps nest in else blocks rather than returning early. They keep the
            // same order and the same failure handling as the inapp branch.
            error = C2SModuleSocial.push.initialize(this.owner.argPush);
            if (error.getCode() != C2SModuleError.Code.Success) {
                this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.None;
                C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, error);
            } else {
                error = C2SModuleSocial.promotion.initialize(this.owner.argPromotion);
                if (error.getCode() != C2SModuleError.Code.Success) {
                    this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.None;
                    C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, error);
                } else if ((C2SModuleSocial.inapp != null && !C2SModuleSocial.inapp.asyncInitialize) || (C2SModuleSocial.hiveiap != null && !C2SModuleSocial.hiveiap.asyncInitialize)) {
                    this.current.initStatus = C2SModuleSocial.C2SModuleSocialInitStatus.Initted;
                    C2SModuleArgument data = new C2SModuleArgument();
                    data.put("isAuthorized", C2SModuleSocial.social.isAuthorized);
                    data.put("autoLoginType", C2SModuleSocial.social.autoLoginType);
                    data.put("did", ActiveUser.getDID());
                    C2SModuleSocial.sns.PGSLoginProcInternal(data, null);
                }
            }
        }
    }
}
