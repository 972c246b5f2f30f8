/*
 * Records how far social initialization has progressed: not started, running, or done.
 */
package com.daldavel.module;

public enum C2SModuleSocial$C2SModuleSocialInitStatus {
    None,
    Progress,
    Initted
}
