/*
 * Tells an init completion handler that the prelogin send data could not be built as JSON, always
 * with the same message and the FailConvertToJsonFormat code.
 */
package com.daldavel.module.internal.sns.hub;

import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.C2SModuleSns;

class C2SModuleSnsHubClosure2
implements Runnable {
    private final C2SModuleSns.C2SModuleSnsInitCompletionHandler completionHandler;
    final C2SModuleSnsHub hub;

    C2SModuleSnsHubClosure2(C2SModuleSnsHub hub, C2SModuleSns.C2SModuleSnsInitCompletionHandler completionHandler) {
        this.hub = hub;
        this.completionHandler = completionHandler;
    }

    @Override
    public void run() {
        // The stored hub reference is never read, so run uses only the completion handler.
        C2SModuleError c2SModuleError = new C2SModuleError("logincenter prelogin error(prelogin sendData JSONException)", C2SModuleError.Code.FailConvertToJsonFormat);
        this.completionHandler.onComplete(c2SModuleError);
    }
}
