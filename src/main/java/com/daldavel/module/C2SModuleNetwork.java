/*
 * Sends one login-center request per call and returns the parsed reply. The JSON body is
 * AES-encrypted under a key derived from the current timestamp, Base64-encoded and POSTed with
 * Timestamp and Hash headers. The reply is then decrypted with a key from the response's Timestamp
 * header, checked against its Hash header and parsed into a typed response object.
 * processNetworkTask drives this, calling selectTarget for the URL, createHash, encrypt and
 * decrypt for the crypto, and parseReceiveData for the result. The timeout is read from
 * NetworkTimeoutProperties under "logincenter_rq" and written back after a successful attempt or
 * when timeout retries give up, so later calls start from the measured time.
 */
package com.daldavel.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.manager.NetworkTimeChecker;
import com.daldavel.module.manager.NetworkTimeoutProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public final class C2SModuleNetwork {

	/**
	 * Static-only utility; the private constructor blocks instantiation.
	 */
	private C2SModuleNetwork() {

	}

	private static String TAG = "C2SModule";
	/**
	 * Gates LogD. When false nothing is logged, including the plaintext request and the decrypted
	 * response that processNetworkTask passes to it.
	 */
	protected static boolean isShowLog = false;
	/**
	 * Read by selectTarget, but ignored when ModuleManager reports the sandbox server state, which
	 * takes precedence.
	 */
	protected static boolean useStaging = false;

	private static final String ENC_FORMAT = "AES/CBC/PKCS7Padding";
	private static final String cryptAlgorithm = "AES";
	private static final String cryptMode = "CBC";
	private static final String cryptPadding = "PKCS7Padding";
	/**
	 * One fixed 16-byte IV shared by encrypt and decrypt, so every exchange in both directions
	 * uses the same IV for CBC to round-trip.
	 */
	private static AlgorithmParameterSpec spec = new IvParameterSpec(new byte[16]);

	/**
	 * Performs one blocking request and returns the parsed response object for requestCmd, or
	 * null. It is synchronized on the class, so concurrent callers queue, and within this method
	 * the shared timeout properties are loaded and stored by one thread at a time. A null jsonData
	 * throws NullPointerException before any check, outside every catch.
	 */
	public static synchronized Object processNetworkTask(Context context, C2SModuleNetwork$RequestNetworkCmd requestCmd, JSONObject jsonData) {
		LogD("[C2SModuleNetwork][processNetworkTask] requestCmd : "+requestCmd+", jsonData : "+jsonData);
		
		HttpURLConnection connection = null;
		String timestamp = null;
		String hash = null;
		String requestString = jsonData.toString();

		// With nothing to send it returns null before touching the network or the timeout
		// properties.
		if (TextUtils.isEmpty(requestString)) {
			return null;
		}

		// Resolved once; every attempt in the loop reuses the same URL.
		String target = selectTarget(requestCmd);

		// The stored timeout is reloaded on every call, so a value saved by an earlier call is
		// picked up here.
		NetworkTimeoutProperties.setContext(context);
		NetworkTimeoutProperties.loadProperties();
		
		String gatewayTimeOutStr = NetworkTimeoutProperties.getProperty("logincenter_rq");
		
		int gatewayTimeOut;
		// With no stored value the first attempt waits 5000 ms. A stored non-numeric value makes
		// parseInt throw out of this method, because this code sits outside the try.
		if (gatewayTimeOutStr == null) {
			gatewayTimeOut = 5000;
		} else {
			gatewayTimeOut = Integer.parseInt(gatewayTimeOutStr);
		}
		
		String responseStr = null;
		// Drives the loop: shouldRetry, getTimeToWait, errorOccured and stopRetry decide how many
		// attempts run and with what timeout. It is built from 3 and the starting timeout.
		NetworkTimeChecker retryCheckr = new NetworkTimeChecker(3, gatewayTimeOut);
		
		while (retryCheckr.shouldRetry()) {
			// Start time of this attempt, used to measure how long a finished attempt took.
			long starttime = System.currentTimeMillis();
			try {
				URL url = new URL(target);
				connection = (HttpURLConnection) url.openConnection();
				
				// The same value is used for the connect and the read timeouts, so one attempt is
				// not bounded by this value alone.
				int timeoutTime = (int) retryCheckr.getTimeToWait();
				LogD("processNetworkTask timeout time : "+timeoutTime);
				connection.setConnectTimeout(timeoutTime);
				connection.setReadTimeout(timeoutTime);

				// Whole seconds since the epoch as decimal text, so requests sent within the same
				// second share a key. The key is the first 16 characters of the 40-character SHA-1
				// hex digest, which gives 16 ASCII bytes, an AES-128 key.
				timestamp = String.valueOf(System.currentTimeMillis() / 1000);
				// The Hash header carries the SHA-1 hex of the plaintext body, not of the
				// encrypted text.
				hash = createHash("SHA-1", requestString.getBytes());
				String key = createHash("SHA-1", timestamp.getBytes());
				key = key.substring(0, 16);
				
				connection.setRequestProperty("Content-Type", "text/html");
				connection.setRequestProperty("Timestamp", timestamp);
				connection.setRequestProperty("Hash", hash);
				
				byte[] b64Str = null;
				// If encryption fails, b64Str stays null. new String(null) below then throws into
				// the generic catch, which drops the response and stops retrying.
				try {
					b64Str = encrypt(key, requestString);
					b64Str = Base64.encode(b64Str, Base64.CRLF);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String sendData = new String(b64Str);
				
				LogD("[C2SModuleNetwork][processNetworkTask] send data : " + sendData);

				// The verifier only delegates to the platform default, so hostname checks are
				// unchanged.
				if (connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname, SSLSession session) {
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
						}
					});
				}
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);

				// Writing the body sends the request; the stream is closed before the response
				// code is read.
				OutputStream ros = connection.getOutputStream();
				ros.write(sendData.getBytes("UTF-8"));
				ros.close();
				
				// For error statuses getInputStream throws, and the generic catch turns that into
				// a null response with no retry.
				int resCode = connection.getResponseCode();
                String resMsg = connection.getResponseMessage();
                InputStream ris = connection.getInputStream();
                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                byte[] b = new byte[8096];
                int n = 0;
                // Reads until read returns 0 or -1, collecting the Base64 reply. bas.toString
                // decodes it with the platform default charset.
                while ((n = ris.read(b)) > 0) {
                    bas.write(b, 0, n);
                }
                responseStr = bas.toString();
                	
				LogD("[C2SModuleNetwork][processNetworkTask] response code, msg, string : "+resCode+","+resMsg+","+responseStr);
				
				// If the reply lacks a Timestamp or Hash header, get returns null and the iterator
				// call throws into the generic catch. When a header repeats, the last value wins.
				Map<String, List<String>> headerfields = connection.getHeaderFields();
				Iterator<String> it = headerfields.get("Timestamp").iterator();
				while (it.hasNext()) {
					// Overwrites the request timestamp, so decryption below derives its key from
					// the server's timestamp.
					timestamp = it.next();
				}
				it = headerfields.get("Hash").iterator();
				while (it.hasNext()) {
					hash = it.next();
				}
				
				// Feeds the measured round trip back so later attempts and calls adapt. For
				// example, an attempt taking 1200 ms passes 1200 to setTimeToWait, and whatever
				// getTimeToWait then reports is persisted.
				long timeSpent = System.currentTimeMillis() - starttime;
				retryCheckr.setTimeToWait((int)timeSpent);
				NetworkTimeoutProperties.setProperty("logincenter_rq", String.valueOf(retryCheckr.getTimeToWait()));
				NetworkTimeoutProperties.storeProperties();
				
				// Success: ends the loop once the finally block has disconnected.
				retryCheckr.stopRetry();
				
			} catch (SocketTimeoutException e) {
				LogD("processNetworkTask Exception e : "+e.toString());
				// If errorOccured returns, the loop re-checks shouldRetry and tries again. If it
				// throws, the checker has given up, so the elapsed time is stored and the loop
				// ends with no response.
				try {
					retryCheckr.errorOccured();
				} catch (Exception e1) {
					LogD("processNetworkTask Exception e1 : "+e1.toString());
					responseStr = null;
					
					long timeSpent1 = System.currentTimeMillis() - starttime;
					retryCheckr.setTimeToWait((int)timeSpent1);
					NetworkTimeoutProperties.setProperty("logincenter_rq", String.valueOf(retryCheckr.getTimeToWait()));
					NetworkTimeoutProperties.storeProperties();
					
					retryCheckr.stopRetry();
					
					break;
				}
			} catch (Exception e) {
				// Any other failure, such as I/O, an error status, a missing header or a failed
				// encoding, is not retried, stores no timeout and leaves responseStr null.
				responseStr = null;
				retryCheckr.stopRetry();
				
				break;
			} finally {
				// Runs for every attempt. connection holds the object opened in this pass, so each
				// opened connection is disconnected.
				if (connection != null) {
					LogD("[C2SModuleNetwork][processNetworkTask] connection is not null. so try to disconnect.");
					connection.disconnect();
				}
			}
		}
		
		// success. call parseReceiveData, return;
		if (responseStr != null) {
			// Reverses the request steps: the same SHA-1 key derivation from the response
			// timestamp, a Base64 decode and an AES decrypt. The plaintext's SHA-1 hex must then
			// equal the Hash header, or null is returned.
			try {
				String t = createHash("SHA-1", timestamp.getBytes());
				t = t.substring(0, 16);
				byte[] y = Base64.decode(responseStr, 4);
				responseStr = new String(decrypt(t, y));
				LogD("[C2SModuleNetwork][processNetworkTask] gateway responseStr ("+requestCmd+") : "+responseStr);
				String computeHash = createHash("SHA-1", responseStr.getBytes());
				if (computeHash.equals(hash))
				{
					LogD("[C2SModuleNetwork][processNetworkTask] gateway response hash equals true");
					// JSON errors from parseReceiveData escape unchecked and land in the catch
					// below, so malformed or incomplete replies also yield null.
					return parseReceiveData(requestCmd, responseStr);
				} else {
					return null;
				}
			} catch (Exception e) {
				LogD("[C2SModuleNetwork][processNetworkTask] " + e.toString());
				return null;
			}
		}

		return null;
	}

	/**
	 * Builds an http URL from the server state and the command; for example, LoginCenter_GetVid
	 * outside the sandbox with useStaging false gives the production host followed by /api/getVid.
	 * Each enum constant has a case, so the result is non-null for any non-null cmd, while a null
	 * cmd makes the switch throw.
	 */
	protected static String selectTarget(C2SModuleNetwork$RequestNetworkCmd cmd) {
		StringBuffer target = new StringBuffer();
		String targetURL = null;
		target.append("http://");
		
		// The sandbox state overrides useStaging; any other state picks staging or production from
		// the flag.
		ModuleManager.SERVER_STATE state = ModuleManager.getInstance().getServerState();
		if (state == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
			target.append("sandbox-logincenter.example");
		} else {
			if (useStaging)
				target.append("test-logincenter.example");
			else
				target.append("logincenter.example");
		}
		
		

		switch (cmd) {
		case LoginCenter_preLogin:
			target.append("/api/preLogin");
			targetURL = target.toString();
			break;
		case LoginCenter_Login:
			target.append("/api/login");
			targetURL = target.toString();
			break;
		case LoginCenter_GuestLogin:
			target.append("/api/guestLogin");
			targetURL = target.toString();
			break;
		case LoginCenter_Logout:
			target.append("/api/logout");
			targetURL = target.toString();
			break;
		case LoginCenter_Update:
			target.append("/api/update");
			targetURL = target.toString();
			break;
		case LoginCenter_GetVid:
			target.append("/api/getVid");
			targetURL = target.toString();
			break;
		case LoginCenter_GetUid:
			target.append("/api/getUid");
			targetURL = target.toString();
			break;
		}

		return targetURL;
	}

	/**
	 * Maps the decrypted JSON to the response class for requestCmd. errno is mandatory, since
	 * getInt throws if it is missing or not numeric. optString fills absent keys with an empty
	 * string, so parsed string fields become "" rather than their null defaults. A JSONException
	 * escapes unchecked through rethrow.
	 */
	protected static Object parseReceiveData(C2SModuleNetwork$RequestNetworkCmd requestCmd, String response) {
		Object receiveData = null;
		if (requestCmd == C2SModuleNetwork$RequestNetworkCmd.LoginCenter_preLogin) {
			C2SModuleNetwork$ResponsePreloginData data = new C2SModuleNetwork$ResponsePreloginData();
			try {
				JSONObject json_array = new JSONObject(response);
				data.errno = json_array.getInt("errno");
				data.error = json_array.optString("error");
				data.vid = json_array.optString("vid");
				data.platform = json_array.optString("platform");
				data.uid = json_array.optString("uid");

			} catch (JSONException e) {
				throw rethrow(e);
			}
			receiveData = data;
		} else if (requestCmd == C2SModuleNetwork$RequestNetworkCmd.LoginCenter_Login) {
			C2SModuleNetwork$ResponseLoginData data = new C2SModuleNetwork$ResponseLoginData();
			try {
				JSONObject json_array = new JSONObject(response);
				data.errno = json_array.getInt("errno");
				data.error = json_array.optString("error");
				data.vid = json_array.optString("vid");
				data.sessionkey = json_array.optString("sessionkey");
				data.url = json_array.optString("url");
				// errno 2000 carries a block object, and its action is mandatory. If the object is
				// absent, json_block is null and the next line throws NullPointerException, which
				// processNetworkTask also turns into null.
				if (data.errno == 2000) {
					JSONObject json_block = json_array.optJSONObject("block");
					data.block_title = json_block.optString("title");
					data.block_message = json_block.optString("message");
					data.block_button = json_block.optString("button");
					data.block_action = json_block.getInt("action");
				}
			} catch (JSONException e) {
				throw rethrow(e);
			}
			receiveData = data;
		} else if (requestCmd == C2SModuleNetwork$RequestNetworkCmd.LoginCenter_GuestLogin) {
			C2SModuleNetwork$ResponseGuestloginData data = new C2SModuleNetwork$ResponseGuestloginData();
			try {
				JSONObject json_array = new JSONObject(response);
				data.errno = json_array.getInt("errno");
				data.error = json_array.optString("error");
				data.vid = json_array.optString("vid");
				data.sessionkey = json_array.optString("sessionkey");
				// Same block handling as for login: errno 2000 needs a block object with a numeric
				// action.
				if (data.errno == 2000) {
					JSONObject json_block = json_array.optJSONObject("block");
					data.block_title = json_block.optString("title");
					data.block_message = json_block.optString("message");
					data.block_button = json_block.optString("button");
					data.block_action = json_block.getInt("action");
				}
			} catch (JSONException e) {
				throw rethrow(e);
			}
			receiveData = data;
		} else if (requestCmd == C2SModuleNetwork$RequestNetworkCmd.LoginCenter_Logout) {
			C2SModuleNetwork$ResponseLogoutData data = new C2SModuleNetwork$ResponseLogoutData();
			try {
				JSONObject json_array = new JSONObject(response);
				data.errno = json_array.getInt("errno");
				data.error = json_array.optString("error");
			} catch (JSONException e) {
				throw rethrow(e);
			}
			receiveData = data;
		} else if (requestCmd == C2SModuleNetwork$RequestNetworkCmd.LoginCenter_Update) {
			C2SModuleNetwork$ResponseUpdateData data = new C2SModuleNetwork$ResponseUpdateData();
			try {
				JSONObject json_array = new JSONObject(response);
				data.errno = json_array.getInt("errno");
				data.error = json_array.optString("error");
				data.vid = json_array.optString("vid");
				data.sessionkey = json_array.optString("sessionkey");
				// Same block handling as for login and guest login.
				if (data.errno == 2000) {
					JSONObject json_block = json_array.optJSONObject("block");
					data.block_title = json_block.optString("title");
					data.block_message = json_block.optString("message");
					data.block_button = json_block.optString("button");
					data.block_action = json_block.getInt("action");
				}
			} catch (JSONException e) {
				throw rethrow(e);
			}
			receiveData = data;
		} else if (requestCmd == C2SModuleNetwork$RequestNetworkCmd.LoginCenter_GetVid) {
			C2SModuleNetwork$ResponseGetvidData data = new C2SModuleNetwork$ResponseGetvidData();
			try {
				JSONObject json_array = new JSONObject(response);
				data.errno = json_array.getInt("errno");
				data.error = json_array.optString("error");
				// optJSONArray leaves vid_list null when the key is missing or is not an array.
				data.vid_list = json_array.optJSONArray("vid_list");
			} catch (JSONException e) {
				throw rethrow(e);
			}
			receiveData = data;
		} else if (requestCmd == C2SModuleNetwork$RequestNetworkCmd.LoginCenter_GetUid) {
			C2SModuleNetwork$ResponseGetuidData data = new C2SModuleNetwork$ResponseGetuidData();
			try {
				JSONObject json_array = new JSONObject(response);
				data.errno = json_array.getInt("errno");
				data.error = json_array.optString("error");
				// optJSONArray leaves uid_list null when the key is missing or is not an array.
				data.uid_list = json_array.optJSONArray("uid_list");
			} catch (JSONException e) {
				throw rethrow(e);
			}
			receiveData = data;
		}
		// Null only when requestCmd is null, because every enum constant has a branch above.
		return receiveData;
	}

	/**
	 * Key bytes come from the string's default-charset encoding. The 16-hex-character keys built
	 * in processNetworkTask give 16 bytes, which is AES-128.
	 */
	protected static SecretKeySpec creaetSecretKey(String key) {
		return new SecretKeySpec(key.getBytes(), cryptAlgorithm);
	}

	/**
	 * Returns the digest as lowercase hex, two characters per byte, so SHA-1 yields 40 characters.
	 * For example, a byte of -1 formats as "ff". An unknown algorithm leaves digest null, and
	 * update then throws NullPointerException.
	 */
	protected static String createHash(String algorithm, byte[] data) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		digest.update(data);
		data = digest.digest();
		String l_szSB = new String();
		if (data != null)
			for (int i = 0; i < data.length; i++) {
				l_szSB = l_szSB + String.format("%02x", data[i]);
			}
		return l_szSB;
	}

	/**
	 * Encrypts the default-charset bytes of str. PKCS7 padding rounds the output up to the next
	 * 16-byte block and adds a full block when the input is already aligned, so 20 bytes give 32
	 * and 16 bytes give 32.
	 */
	protected static byte[] encrypt(String key, String str) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(ENC_FORMAT);

		cipher.init(Cipher.ENCRYPT_MODE, creaetSecretKey(key), spec);

		return cipher.doFinal(str.getBytes());
	}

	/**
	 * Inverse of encrypt with the same key derivation, IV and transformation. Input whose length
	 * is not a multiple of 16 throws IllegalBlockSizeException, and invalid padding after
	 * decryption throws BadPaddingException.
	 */
	protected static byte[] decrypt(String key, byte[] data) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(ENC_FORMAT);

		cipher.init(Cipher.DECRYPT_MODE, creaetSecretKey(key), spec);
		return cipher.doFinal(data);
	}
	
	private static void LogD(String message) {
		if (isShowLog)
			Log.d(TAG, message);
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the original exception is thrown unchanged. T is inferred as
		// RuntimeException at each call site, which lets callers write throw rethrow(e) without
		// declaring JSONException. The method never returns normally.
		throw (T) thrown;
	}

}
