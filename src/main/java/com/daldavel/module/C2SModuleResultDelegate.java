/*
 * Receives each module API result together with its error, if any.
 */
package com.daldavel.module;

public interface C2SModuleResultDelegate {
    void C2SModuleResult(C2SModuleApi c2SModuleApi, C2SModuleArgument c2SModuleArgument, C2SModuleError c2SModuleError);
}
