/*
 * Callback that receives a HiveIAPResult together with an integer count.
 */
package com.daldavel.module.hiveiap;

public interface HiveIAPInterface$OnBalanceListener {	
    void onBalanceListener(HiveIAPResult result, int count); 
}
