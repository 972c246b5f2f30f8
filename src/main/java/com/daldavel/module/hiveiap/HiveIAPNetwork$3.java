/*
 * Accepts a TLS host only when the session is still valid and the platform's default hostname
 * verifier also accepts it; both values are logged at debug level.
 */
package com.daldavel.module.hiveiap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HiveIAPNetwork$3
  implements HostnameVerifier
{
  public boolean verify(String hostname, SSLSession session)
  {
    HiveIAPNetwork.logger.d("[HiveIAPNetwork] hostname: " + hostname);
    HiveIAPNetwork.logger.d("[HiveIAPNetwork] session: " + session.isValid());
    return session.isValid() && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
