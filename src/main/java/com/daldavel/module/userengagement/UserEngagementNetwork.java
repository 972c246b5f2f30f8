/*
 * Posts request bodies to the coupon server over HTTP with a persisted, adaptive timeout. The
 * timeout is read from the ue_rq property and defaults to 5000 ms. A NetworkTimeChecker drives the
 * retry loop. After a successful exchange, the elapsed time is stored back as the next timeout.
 */
package com.daldavel.module.userengagement;

import com.daldavel.module.manager.NetworkTimeChecker;
import com.daldavel.module.manager.NetworkTimeoutProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UserEngagementNetwork {

	public enum UserEngagementServerType {
		Live,
		Staging,
		Sandbox;
	}

	private static UserEngagementNetwork instance = new UserEngagementNetwork();

	private UserEngagementNetwork() {
	}

	public static UserEngagementNetwork getInstance() {
		return instance;
	}

	public Object processNetwork(String data,
			UserEngagementNetworkType networkType, UserEngagementServerType serverType) {

		String result = null;
		URL url = null;
		try {
			// The server type is stored on the shared enum constant, so it is set here right
			// before the URL is read.
			networkType.setServerType(serverType);
			url = new URL(networkType.getServerURL());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		HttpURLConnection conn = null;
		NetworkTimeoutProperties.loadProperties();
		String timeoutstring = NetworkTimeoutProperties.getProperty("ue_rq");
		final int limitTime = timeoutstring == null ? 5000 : Integer.parseInt(timeoutstring);
		NetworkTimeChecker ntc = new NetworkTimeChecker(3, limitTime);
		// Success and any non-timeout failure call stopRetry; a socket timeout calls errorOccured
		// and keeps looping until shouldRetry ends the loop or errorOccured throws.
		while (ntc.shouldRetry()) {
			long startTime = System.currentTimeMillis();
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setConnectTimeout((int)ntc.getTimeToWait());
				conn.setReadTimeout((int)ntc.getTimeToWait());
				OutputStream os = conn.getOutputStream();
				os.write(data.getBytes());
				os.close();
				conn.getResponseCode();
				conn.getResponseMessage();
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buff = new byte[8096];
				int read = 0;
				while ((read = is.read(buff)) > 0) {
					bos.write(buff, 0, read);
				}
				// ByteArrayOutputStream.toString decodes the bytes with the platform default
				// charset.
				result = bos.toString();
				// the measured request time is stored as the next timeout
				ntc.setTimeToWait((int)(System.currentTimeMillis() - startTime));
				NetworkTimeoutProperties.setProperty("ue_rq", String.valueOf(ntc.getTimeToWait()));
				NetworkTimeoutProperties.storeProperties();
				ntc.stopRetry();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				try {
					ntc.errorOccured();
				}
				catch(Exception e1) {
					System.out.println("UserEngagementNetwork processNetwork Exception e1 " + e1.toString());
					ntc.setTimeToWait((int)(System.currentTimeMillis() - startTime));
					NetworkTimeoutProperties.setProperty("ue_rq", String.valueOf(ntc.getTimeToWait()));
					NetworkTimeoutProperties.storeProperties();
					ntc.stopRetry();
					result = null;
				}
			} catch (Exception e) {
				ntc.stopRetry();
				// A null result makes the coupon layer report NetworkError.
				result = null;
				e.printStackTrace();
			} finally {
				// Runs after every attempt, including ones about to be retried, so each retry
				// opens a fresh connection.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return result;
	}
}
