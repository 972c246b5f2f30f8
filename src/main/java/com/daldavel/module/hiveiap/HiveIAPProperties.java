/*
 * Keeps in-app purchase state, such as the selected market and a pending purchase transaction, in
 * a java.util.Properties held in memory, and saves it to an app-private file. The file name is a
 * static value chosen by setStaging from the server state. loadProperties merges that file into
 * memory, setProperty and removeProperty change only the in-memory set, and storeProperties writes
 * the whole set back. Changes are lost unless storeProperties runs afterwards, and setStaging has
 * to run before load or store, because both read the file name at the moment they are called.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;
import android.text.TextUtils;

import com.daldavel.module.manager.ModuleManager.SERVER_STATE;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class HiveIAPProperties {
	
	private static final Logger logger = LoggerGroup.createLogger("HiveIAP");
	
	private static volatile HiveIAPProperties mInstance = null;
	
	Context context;
	private static final String LIVE_HIVEIAP_PROPERTIES = "hiveiap.props";
	private static final String STAGING_HIVEIAP_PROPERTIES = "test-hiveiap.props";
	private static final String SANDBOX_HIVEIAP_PROPERTIES = "sandbox-hiveiap.props";
	/**
	 * Read on every loadProperties and storeProperties call. Switching it later points the next
	 * call at another file but leaves the values already loaded in memory.
	 */
	protected static String TARGET_HIVEIAP_PROPERTIES = LIVE_HIVEIAP_PROPERTIES;
	private Properties prop = null;

	public final static String SELECTED_MARKET_PROPERTY = "selected_market";
	/**
	 * Market values are the numeric strings "1" to "4". The transaction values below reuse these
	 * same strings, so a stored transaction value can be compared directly with a selected market
	 * value.
	 */
	public final static String SELECTED_MARKET_VALUE_APPLE_APPSTORE = String.valueOf(1);
	public final static String SELECTED_MARKET_VALUE_GOOGLE_PLAYSTORE = String.valueOf(2);
	public final static String SELECTED_MARKET_VALUE_DALDAVEL_LEBI = String.valueOf(3);
	public final static String SELECTED_MARKET_VALUE_LOCAL_ONESTORE = String.valueOf(4);
	
	public final static String PURCHASE_TRANSACTION_PROPERTY = "purchase_transaction";
	public final static String PURCHASE_TRANSACTION_VALUE_NONE = "purchase_transaction_none";
	public final static String PURCHASE_TRANSACTION_VALUE_APPLE_APPSTORE = SELECTED_MARKET_VALUE_APPLE_APPSTORE;
	public final static String PURCHASE_TRANSACTION_VALUE_GOOGLE_PLAYSTORE = SELECTED_MARKET_VALUE_GOOGLE_PLAYSTORE;
	public final static String PURCHASE_TRANSACTION_VALUE_DALDAVEL_LEBI = SELECTED_MARKET_VALUE_DALDAVEL_LEBI;
	public final static String PURCHASE_TRANSACTION_VALUE_LOCAL_ONESTORE = SELECTED_MARKET_VALUE_LOCAL_ONESTORE;

	public final static String PURCHASE_TRANSACTION_PID_PROPERTY = "purchase_transaction_game_pid";
	public final static String PURCHASE_TRANSACTION_LEBI_TRADENO_PROPERTY = "purchase_transaction_lebi_tradeno";
	public final static String PURCHASE_TRANSACTION_ONESTORE_RESPONSE_PROPERTY = "purchase_transaction_onestore_response";

	private HiveIAPProperties(Context ctx) {
		logger.v("[HiveIAP] create HiveIAPProperties");
		context = ctx.getApplicationContext();
		prop = new Properties();
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument. Keeping the application context means no Activity is held.
	 */
	public static HiveIAPProperties getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HiveIAPProperties(context.getApplicationContext());
		}

		return mInstance;
	}
	
	/**
	 * The staging and sandbox states pick their own files, and any other state falls back to the
	 * live file.
	 */
	protected static void setStaging(SERVER_STATE state) {
		switch (state) {
		case STAGING_SERVER :
			HiveIAPProperties.TARGET_HIVEIAP_PROPERTIES = STAGING_HIVEIAP_PROPERTIES;
			break;
		case SANDBOX_SERVER :
			HiveIAPProperties.TARGET_HIVEIAP_PROPERTIES = SANDBOX_HIVEIAP_PROPERTIES;
			break;
		default :
			HiveIAPProperties.TARGET_HIVEIAP_PROPERTIES = LIVE_HIVEIAP_PROPERTIES;
			break;
		}
	}

	
	public String getProperty(String name) {
		String value = prop.getProperty(name);
		logger.d("[HiveIAP][getProperty]name=" + name + ", value=" + value);
		return value;
	}
	
	public void setProperty(String name, String value) {
		logger.d("[HiveIAP][setProperty]name=" + name + ", value=" + value);
		// Properties cannot hold a null value, so null and empty values are both stored as "". A
		// later getProperty then returns "", while a key that was never set returns null.
		if(TextUtils.isEmpty(value)) {
			value = "";
		}
		prop.setProperty(name, value);
	}
	
	public void removeProperty(String name) {
		logger.d("[HiveIAP][removeProperty] " + name);
		prop.remove(name);
	}

	/**
	 * Load merges rather than replaces: keys read from the file overwrite the same keys in memory,
	 * and keys that exist only in memory stay. When the file does not exist yet, the failure is
	 * only logged and memory is left unchanged.
	 */
	public void loadProperties() {
		FileInputStream in = null;
		try {
			in = context.openFileInput(TARGET_HIVEIAP_PROPERTIES);
			prop.load(in);
		} catch (FileNotFoundException e) {
			logger.w("[HiveIAP][loadProperties] FileNotFoundException " + e.toString());
		} catch (IOException e) {
			logger.w("[HiveIAP][loadProperties] IOException " + e.toString());
		} catch (Exception e) {
			logger.w("[HiveIAP][loadProperties] Exception " + e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		logger.d("[HiveIAP][loadProperties]" + prop.toString());
	}
	
	/**
	 * Opening with MODE_PRIVATE replaces the file with the full current set. Failures are logged
	 * only, so the caller is not told when the state was not saved.
	 */
	public synchronized void storeProperties() {
		logger.d("[HiveIAP] [storeProperties]" + prop.toString());
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(TARGET_HIVEIAP_PROPERTIES, Context.MODE_PRIVATE);
			prop.store(out, null);
		} catch (FileNotFoundException e) {
			logger.w("[HiveIAP][storeProperties] FileNotFoundException " + e.toString());
		} catch (IOException e) {
			logger.w("[HiveIAP][storeProperties] IOException " + e.toString());
		} catch (Exception e) {
			logger.w("[HiveIAP][storeProperties] Exception " + e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
	}
}
