/*
 * Keeps one process-wide set of string timeout settings in a static Properties object and saves it
 * to a private app file. setContext must run first: until then getProperty returns null and
 * setProperty, loadProperties and storeProperties do nothing. loadProperties merges the file into
 * memory, and storeProperties writes all current entries back. Read and write errors are printed
 * and then ignored.
 */
package com.daldavel.module.manager;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class NetworkTimeoutProperties {

	public static final String ACTIVE_USER_NETWORK_REQUEST = "activeuser_rq";
	public static final String ACTIVE_USER_NETWORK_WEBVIEW = "activeuser_wb";
	public static final String MERCURY_NETWORK_REQUEST = "mercury_rq";
	public static final String MERCURY_NETWORK_WEBVIEW = "mercury_wb";
	public static final String PUSH_NETWORK_REQUEST = "push_rq";
	public static final String LOGIN_CENTER_NETWORK_REQUEST = "logincenter_rq";
	public static final String LOGIN_CENTER_NETWORK_WEBVIEW = "logincenter_wb";
	public static final String PEPPERMINT_NETWORK_REQUEST = "peppermint_rq";
	public static final String PEPPERMINT_NETWORK_WEBVIEW = "peppermint_wb";
	public static final String USER_ACQUISITION_NETWORK_REQUEST = "ua_rq";
	public static final String USER_ENGAGEMENT_NETWORK_REQUEST = "ue_rq";

    private static Properties networkProp = new Properties();
    private static String networkPropName = "networktimeout.props";
    private static Context context = null;
    
    public static void setContext(Context cxt) {
    	// Only the first call takes effect, and it keeps the application context, so later calls
    	// with other contexts are ignored.
    	if(context == null){
    		context = cxt.getApplicationContext();
    	}
    }

    public static String getProperty(String key) {
    	if (context == null) {
    		return null;
    	} else {
			return networkProp.getProperty(key);
    	}
    }

    public static void setProperty(String key, String value) {
    	if (context != null) {
    		networkProp.setProperty(key, value);
    	}
	}

    public static void loadProperties() {
    	if (context == null) {
    		return;
    	}

    	FileInputStream fis = null;
    	try {
			// Properties.load adds to the entries already in memory, so keys set before loading
			// that are absent from the file stay in place.
			fis = context.openFileInput(networkPropName);
			networkProp.load(fis);
		}catch (FileNotFoundException e) {
			// create an empty properties file for later use
			FileOutputStream fos = null;
			try {
				// Opening the file for output creates it empty. Nothing is written, so a later
				// load reads no entries.
				fos = context.openFileOutput(networkPropName, Context.MODE_PRIVATE);
			} catch(IOException ee) {
				ee.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException eee) {
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException eeee) {
				}
			}
		}
	}

	public static void storeProperties() {
    	if (context == null) {
    		return;
    	}

		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces the whole file, so entries removed in memory also disappear
			// from storage.
			fos = context.openFileOutput(networkPropName, Context.MODE_PRIVATE);
			networkProp.store(fos, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void removeProperties(String key) {
    	// Unlike the other methods, this runs even without a context. The removal stays in memory
    	// until storeProperties is called.
    	networkProp.remove(key);
	}

}
