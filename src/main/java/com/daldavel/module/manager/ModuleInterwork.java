/*
 * Routes URI strings whose host is "hiveinterwork" to one static listener, tagged with the module
 * that sent them. Call setHiveInterworkListener before processHiveInterwork, which reports whether
 * the URI reached the listener.
 */
package com.daldavel.module.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

public class ModuleInterwork {
	
	public interface OnProcessHiveInterwork 
	{
		void onProcessHiveInterwork(MODULE_NAME from, String scheme);
	}
	
	private static Logger logger = LoggerGroup.createLogger("ModuleManager");
	/**
	 * Shared by all callers; each call to the setter replaces the previous listener.
	 */
	private static OnProcessHiveInterwork interworkListener = null;

	private ModuleInterwork()
	{
	}
	
	/**
	 * Returns true only when the host matches and the listener returns without throwing. A
	 * different host, a parse error or a listener exception all give false.
	 */
	public static boolean processHiveInterwork(MODULE_NAME from, String scheme)
	{
		logger.d("[processHiveInterwork] from: " + from + ", scheme: " + scheme);
		
		boolean isExecuted = true;
		
		try
		{
			Uri uri = Uri.parse(scheme);
			
			if(TextUtils.equals(uri.getHost(), "hiveinterwork"))
			{
				String path = uri.getPath();
				TextUtils.substring(path, 1, path.length());

				// Passes the whole original string, not the path. With no listener set, this
				// throws and the catch returns false.
				interworkListener.onProcessHiveInterwork(from, scheme);
			}
			else
			{
				logger.d("[processHiveInterwork] not hiveinterwork scheme.");
				isExecuted = false;
			}
		}
		catch (Exception e)
		{
			logger.d("[processHiveInterwork] exception: " + e.toString());
			e.printStackTrace();
			isExecuted = false;
		}
		
		return isExecuted;
	}
	
	public static void setHiveInterworkListener(OnProcessHiveInterwork listener)
	{
		logger.d("[processHiveInterwork] setHiveInterworkListener");
		interworkListener = listener;
	}
	
	/**
	 * Each constant carries a lowercase string, read through getValue.
	 */
	public enum MODULE_NAME
	{
		SOCIAL("social"),
		MERCURY("mercury"),
		OFFERWALL("offerwall"),
		GAME("game");
		
		private String value;
		
		private MODULE_NAME(String value)
		{
			setValue(value);
		}
		public String getValue()
		{
			return value;
		}
		
		private void setValue(String value)
		{
			this.value = value;
		}
	}

}
