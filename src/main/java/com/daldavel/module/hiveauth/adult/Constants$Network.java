/*
 * Holds the shared network timeout value, 15000, for adult-authorization requests.
 */
package com.daldavel.module.hiveauth.adult;

public interface Constants$Network {
   int TIMEOUT = 15000;
}
