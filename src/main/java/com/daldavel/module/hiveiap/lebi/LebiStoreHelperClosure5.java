/*
 * Hostname verifier that logs the host and session state, then accepts only a valid SSL session
 * that also passes the platform's default HttpsURLConnection hostname verifier.
 */
package com.daldavel.module.hiveiap.lebi;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class LebiStoreHelperClosure5 implements HostnameVerifier {
	final LebiStoreHelper helper;

	LebiStoreHelperClosure5(LebiStoreHelper helper) {
		this.helper = helper;
	}

	public boolean verify(String hostname, SSLSession session) {
		LebiStore.logger.d("[LebiStoreHelper] hostname: " + hostname);
		LebiStore.logger.d("[LebiStoreHelper] session: " + session.isValid());
		return session.isValid() && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
