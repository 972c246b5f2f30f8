/*
 * Sends JSON POST requests to a user-acquisition gateway on a background thread and hands each
 * outcome to a listener on the main thread. setServerState picks the gateway base URL, and post
 * reads it when its thread builds the request URL from that base plus the API value. post checks
 * the URL and params, then loops under a NetworkTimeChecker whose starting wait comes from the
 * stored "ua_rq" property, or 5000 ms if none is stored. Socket timeouts go through the checker,
 * which either allows another attempt or ends the request. A reply, a non-200 status or any other
 * exception stops the loop, and outcomes reach the listener as a UAResult plus the body or null.
 */
package com.daldavel.module.useracquisition;

import android.os.Handler;
import android.os.Looper;

import com.daldavel.module.manager.ModuleManager.SERVER_STATE;
import com.daldavel.module.manager.NetworkTimeChecker;
import com.daldavel.module.manager.NetworkTimeoutProperties;
import com.daldavel.module.useracquisition.Constants$Network$Gateway$REQUEST_NETWORK_API;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class UserAcquisitionNetwork {
	static final Logger logger = LoggerGroup.createLogger("UserAcquisition");
	/**
	 * Mutable and shared by every request; each request thread reads it only when building its
	 * URL, so a later setServerState call changes requests whose threads have not reached that
	 * point.
	 */
	static String GATEWAY_TARGET_SERVER = "https://ua-live.example/ua/";

	protected static void setServerState(SERVER_STATE state) {
		logger.i("[UserAcqusisionNetwork] setServerState : " + state);
		// Any state other than staging or sandbox, including LIVE_SERVER, selects the live
		// gateway.
		switch (state) {
		case STAGING_SERVER:
			GATEWAY_TARGET_SERVER = "https://ua-staging.example/ua/";
			break;
		case SANDBOX_SERVER:
			GATEWAY_TARGET_SERVER = "https://ua-sandbox.example/ua/";
			break;
		case LIVE_SERVER:
		default:
			GATEWAY_TARGET_SERVER = "https://ua-live.example/ua/";
			break;
		}

	}

	/**
	 * The unchecked cast is erased, so the original Throwable is thrown unchanged while T is
	 * inferred as an unchecked type at the call site; the RuntimeException return type lets
	 * callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thr) throws T {
		throw (T) thr;
	  }

	/**
	 * Returns at once; the Handler is bound to the main looper, so the listener runs on the main
	 * thread whichever thread calls post.
	 */
	protected static void post(final Constants$Network$Gateway$REQUEST_NETWORK_API api,
			final JSONObject params,
			final OnRequestNetworkTaskListener listener) {
		logger.i("[UserAcqusisionNetwork] post - REQUEST_NETWORK_API: " + api);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection http = null;
				java.net.URL url = null;
				// Hash of the anonymous Runnable, used only to tag this request's log lines.
				final int id = hashCode();

				try {
					url = new java.net.URL(GATEWAY_TARGET_SERVER + api.getValue());
				} catch (MalformedURLException e) {
					final String message = "[UserAcqusisionNetwork] [" + id +"] IllegalArgumentException - invalid url: " + api;
					logger.w(message);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onRequestNetworkTaskListener(new UAResult(
									UserAcquisition.USER_ACQUISITION_INVALID_ARGUMENT,
									message), null);
						}
					});
					return;
				}

				// Checked after the URL, so a bad API value is reported first; either failure
				// posts USER_ACQUISITION_INVALID_ARGUMENT with null data.
				if (params == null) {
					final String invalidParams = "[UserAcqusisionNetwork] [" + id +"] IllegalArgumentException - invalid params: " + params;
					logger.w(invalidParams);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onRequestNetworkTaskListener(new UAResult(
									UserAcquisition.USER_ACQUISITION_INVALID_ARGUMENT,
									invalidParams), null);
						}
					});
					return;
				}

				String data = params.toString();
				logger.v("[UserAcqusisionNetwork] [" + id +"] Posting '" + data + "' to " + url);

				// getBytes uses the platform default charset, and this array's length is the fixed
				// Content-Length declared below.
				byte[] rawPostData = data.getBytes();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream is = null;
				int responseCode = -1;
				String responseMessage = null;

				NetworkTimeoutProperties.loadProperties();
				// The stored value is the duration measured by an earlier request, so timeouts
				// follow how fast the gateway has recently answered.
				int timeout_time = NetworkTimeoutProperties.getProperty("ua_rq") == null ? 5000
						: Integer.parseInt(NetworkTimeoutProperties.getProperty("ua_rq"));

				// The checker decides how many attempts run and supplies each attempt's wait
				// through getTimeToWait.
				NetworkTimeChecker timeout = new NetworkTimeChecker(3, timeout_time);

				try {
					while (timeout.shouldRetry()) {
						long tryStartTime = System.currentTimeMillis();
						try {
							http = (HttpURLConnection) url.openConnection();
							if (http instanceof HttpsURLConnection) {
								((HttpsURLConnection)http).setHostnameVerifier(new HostnameVerifier() {
									
									@Override
									public boolean verify(String hostname, SSLSession session) {
										logger.d("[UserAcqusisionNetwork] hostname: " + hostname);
										logger.d("[UserAcqusisionNetwork] session: " + session.isValid());
										// A host passes only if the TLS session is still valid and
										// the platform's default verifier also accepts it.
										return session.isValid()
												&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
									}
								});
							}
							http.setDoInput(true);
							http.setDoOutput(true);
							http.setUseCaches(false);
							// The body is streamed without buffering, so exactly
							// rawPostData.length bytes must be written.
							http.setFixedLengthStreamingMode(rawPostData.length);
							http.setRequestMethod("POST");
							http.setRequestProperty("Content-Type","application/json");
							http.setRequestProperty("Accept", "text/html");

							// The same wait bounds both connecting and each read.
							int connectionTimeout = (int) timeout.getTimeToWait();
							logger.d("UserAcqusisionNetwork processNetworkTask timeout time : " + connectionTimeout);
							http.setConnectTimeout(connectionTimeout);
							http.setReadTimeout(connectionTimeout);

							OutputStream out = http.getOutputStream();
							out.write(rawPostData);
							out.close();

							responseCode = http.getResponseCode();
							responseMessage = http.getResponseMessage();
							logger.i("[UserAcqusisionNetwork] [" + id +"] Post Response Message : " + responseMessage);

							// Success stores this attempt's duration as the next "ua_rq"; a reply
							// after 1200 ms makes the next request start its checker with 1200.
							timeout.setTimeToWait((int)(System.currentTimeMillis() - tryStartTime));
							NetworkTimeoutProperties.setProperty("ua_rq",
									String.valueOf(timeout.getTimeToWait()));
							NetworkTimeoutProperties.storeProperties();

							// Stopped before the status check so a non-200 reply is reported, not
							// retried.
							timeout.stopRetry();

							if (responseCode != HttpURLConnection.HTTP_OK) {
								final String failedMessage = "[UserAcqusisionNetwork] [" + id +"] IOException - Post failed with error code " + responseCode + ", msg: " + responseMessage;
								logger.w(failedMessage);
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onRequestNetworkTaskListener(
												new UAResult(
														UserAcquisition.USER_ACQUISITION_BAD_RESPONSE,
														failedMessage), null);
									}
								});
								return;
							}

							is = http.getInputStream();
							int nRead;
							byte[] buffer = new byte[8096];
							// Reads until read returns -1 (end of stream) or 0; the bytes decode
							// with the default charset below.
							while ((nRead = is.read(buffer)) > 0) {
								baos.write(buffer, 0, nRead);
							}

							final String responseData = baos.toString();
							final String message = "[UserAcqusisionNetwork] [" + id +"] Post Response data : " + responseData;
							logger.i(message);

							// Code 0 marks success; the listener gets the log message and the raw
							// body.
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onRequestNetworkTaskListener(
											new UAResult(0,
													message), responseData);
						
								}
							}); // handler.post
							return;
						}
						catch (SocketTimeoutException e) {
							final String failed = "[UserAcqusisionNetwork] [" + id +"] Post failed with exception: " + e.toString();
							logger.w(failed);
							// retry on timeout; give up and report once the checker refuses
							try {
								// Returning normally lets the loop try again with the checker's
								// wait; throwing means no more attempts remain.
								timeout.errorOccured();
							} catch (Exception retryFailure) {
								logger.d("UserAcqusisionNetwork processNetworkTask Exception e1 " + retryFailure.toString());
								// Even on final failure, the failed attempt's elapsed time becomes
								// the next starting timeout.
								timeout.setTimeToWait((int)(System.currentTimeMillis() - tryStartTime));
								NetworkTimeoutProperties.setProperty("ua_rq",
										String.valueOf(timeout.getTimeToWait()));
								NetworkTimeoutProperties.storeProperties();
								timeout.stopRetry();
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onRequestNetworkTaskListener(
												new UAResult(UserAcquisition.USER_ACQUISITION_BAD_RESPONSE,
														failed), null);
									}
								}); // handler.post
								return;
							}
						}
						catch (Exception e) {
							// Any other failure, such as a refused connection or a write error,
							// ends the request without retry.
							final String failed = "[UserAcqusisionNetwork] [" + id +"] Post failed with exception: " + e.toString();
							logger.w(failed);
							timeout.stopRetry();
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onRequestNetworkTaskListener(
											new UAResult(UserAcquisition.USER_ACQUISITION_BAD_RESPONSE,
													failed), null);
						
								}
							}); // handler.post
							return;
						}
						finally {
							// Runs after every attempt, including those that return, so each retry
							// opens a new connection; closing a ByteArrayOutputStream has no
							// effect, so baos stays usable.
							if (is != null) {
								try { is.close(); } catch (IOException ioe) { /* no-op*/ }
							}
							if (baos != null) {
								try {
									baos.close();
								} catch (IOException ioe) { /* no-op*/ }
							}

							if (http != null) {
								try {
									http.disconnect();
								} catch (Exception e) {
									// don't care about this exception
								}
							}
						}
					}//while (timeout.shouldRetry())
				} catch (Throwable t) {
					// Whatever escapes the loop leaves run() as it is, unwrapped, and ends the
					// thread through its uncaught-exception handling.
					throw UserAcquisitionNetwork.rethrow(t);
				}
			}
		}).start();
		
	}

	/**
	 * Code 0 comes with the response body; the error results always come with null data.
	 */
	public interface OnRequestNetworkTaskListener {
		void onRequestNetworkTaskListener(UAResult result, String data);
	}
}
