/*
 * Callback that receives the request result, plus UAData only on success.
 */
package com.daldavel.module.useracquisition;

public interface UserAcquisitionInterface$OnRequestUADataListener{
	public void onRequestUADataListener(UAResult result, UAData uaData);
}
