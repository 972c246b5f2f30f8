package com.daldavel.module.inapp;

/**
 * Result of {@link InApp#iapSelectTarget(SelectTargetCallback)}: the chosen billing target number.
 */
public interface SelectTargetCallback {
    void TARGETING_SUCCESS(int targetingResult);
    void TARGETING_FAILED(int targetingResult);
}
