/*
 * Receives each request's command with its response; subtypes arrive typed as the base Response.
 */
package com.daldavel.module.hiveiap;

public abstract interface HiveIAPNetwork$OnRequestNetworkTaskListener
{
  public abstract void onRequestNetworkTaskListener(Constants.Network.Gateway.REQUEST_NETWORK_API requestCmd, HiveIAPNetwork$Response response);
}
