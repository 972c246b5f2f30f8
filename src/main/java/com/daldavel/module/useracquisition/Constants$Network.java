/*
 * Holds the network timeout: 15 seconds, expressed in milliseconds.
 */
package com.daldavel.module.useracquisition;

public interface Constants$Network {
	public static final int TIMEOUT = 1000*15; //15초
}
