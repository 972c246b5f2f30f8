package com.daldavel.module.offerwall;

/**
 * Offerwall results for Mercury (the codes of Offerwall$OfferwallCB).
 */
public interface Offerwall$OfferwallCBforMercury {
    void offerwallCallBackforMercury(int resultCode);
}
