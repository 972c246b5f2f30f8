package com.daldavel.module.offerwall;

/**
 * Offerwall results: -11 opened, -12 closed, -13 network disconnected, -14 activated, -15 deactivated.
 */
public interface Offerwall$OfferwallCB {
    void offerwallCallBack(int resultCode);
}
