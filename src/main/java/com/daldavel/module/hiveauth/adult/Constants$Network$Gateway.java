/*
 * Gateway endpoints for adult authorization: sandbox and live use HTTPS, while target and staging
 * point to the same HTTP test address.
 */
package com.daldavel.module.hiveauth.adult;

public interface Constants$Network$Gateway {
   String GATEWAY_SANDBOX_SERVER = "https://sandbox-adult-auth.gateway.example/api/call";
   String GATEWAY_LIVE_SERVER = "https://adult-auth.gateway.example/api/call";
   String GATEWAY_TARGET_SERVER = "http://test-adult-auth.devstudio.example/api/call";
   String GATEWAY_STAGING_SERVER = "http://test-adult-auth.devstudio.example/api/call";
}
