/*
 * Runs a device and environment check on a background thread, then shows a blocking dialog on the
 * UI thread based on the resulting status code. The background step skips everything when roaming
 * is detected. Otherwise it asks the version hosts whether the remote package list has changed,
 * and if so downloads and parses the XML list from a data host. It stores the list encoded,
 * together with a checksum key, in the "checkerData" preferences. It then reloads and verifies the
 * stored list and compares it with the packages of running processes and recent tasks. The status
 * and hostIndex fields are shared state: the background methods write them, and showResultDialog
 * and fetchTaskData read them later.
 */
package com.rentevo.lib.checker;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.config.LibConfig;
import com.rentevo.lib.data.PreferenceHelper;
import com.rentevo.lib.utils.DeviceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The execute arguments must arrive as a String array whose first element selects how much of the
 * check runs. The result string is ignored: the status field alone decides which dialog appears.
 */
public class AppChecker extends AsyncTask<Object, Object, Object>
{
	Context context;
	// 0: ok, 1: roaming notice, 2: network not available, 3: network error, 4: blocked package found, 5: no dialog
	private int status;
	/**
	 * Index of the version host that answered in fetchXmlIfModified. fetchTaskData starts its
	 * data-host loop here, so the matching data host is tried first and only later ones follow.
	 */
	private int hostIndex;
	boolean retryable;
	/**
	 * Filled by loadTaskData from the verified semicolon-joined list. Null means no usable list,
	 * which checkRunningApps turns into status 3.
	 */
	private String[] blockedPackages;
	
	private final static String[] koreanMessages = {
		"",
		"",
		
		"",
		"",
		
		"",
		"",
		"",
		"",

		"",
		""
	};
	
	/**
	 * Indexed by getMessage. Entries 0 and 1 are the title and text for no network, 2 and 3 for
	 * network error, 4 and 5 for a blocked package, 6 and 7 are button labels, and 8 and 9 are the
	 * roaming notice. Every locale array must keep this order and hold at least ten entries.
	 */
	private final static String[] defaultMessages = {
		"Network Not Available",
		"Cannot run the program due to bad network connection.\nPlease find and use available Wi-Fi or 3G/4G connection and try again.",
		
		"Network Error",
		"Cannot run the program.\nPlease find and use available Wi-Fi or 3G/4G connection and try again.",
		
		"Warning: Unlawful activity",
		"Modifying program information will result in legal prosecution. Please delete the program and try again.",
		"End",
		"Retry",
		
		"Notice",
		"Game did not load properly.\nPlease terminate the application and load again.\n*Please check the following:\n  1. Turned OFF [Airplane Mode]\n  2. The game will not load in [Roaming] status.\n Please contact Example Games customer contact center if none of the above resolves the problem."
	};
	
	private final static String[] japaneseMessages = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",

		"",
		""
	};
	
	private final static String[] chineseMessages = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",

		"",
		""
	};
	
	private final static String[] taiwanMessages = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",

		"",
		""
	};
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		// The cast succeeds only when the varargs array itself is a String[], for example
		// execute(new String[]{...}). A plain execute("x") produces an Object[] here.
		String checkRet = checkEnvironment((String[]) params);
		return checkRet;
	}

	@Override
	protected void onPostExecute(Object result) 
	{
		String cheStr = (String)result;
		// Runs on the UI thread, which is why the dialogs are built here rather than in
		// doInBackground.
		showResultDialog(cheStr);
	}
	
	public AppChecker()
	{
		
	}
	
	public AppChecker(Context ctx)
	{
		context = ctx;
		status = 0;
		hostIndex = 0;
	}
	
	/**
	 * Nulls every entry before dropping the array, so a reload always starts from an empty list.
	 */
	private void clearPackages()
	{
		if (blockedPackages != null)
		{
			for (int i = 0; i < blockedPackages.length; i++)
			{
				blockedPackages[i] = null;
			}
		}
		blockedPackages = null;
	}
	
	protected String checkEnvironment(String...params) 
	{
		// A service state of "0" ends the check with the roaming notice. The package scan is
		// skipped entirely in that case.
		if ((LibConfig.isNetworkCheckEnabled()) && DeviceUtils.getServiceState(context).equals("0"))
		{
			// roaming status...
			status = 1;
		}
		else
		{
			// Status 5 does not stop processing. A later checkRunningApps can still overwrite it
			// with 3 or 4.
			if (DeviceUtils.getNetworkType(context) < 0)
			{
				status = 5;
			}
			
			if(params[0].equals("froyo"))
			{
				status = 5;
			}
			
			// Any first argument other than "jellybeen" asks the servers. The list is downloaded
			// only when the version marker reports a change.
			if(!params[0].equals("jellybeen") && fetchXmlIfModified())
			{
				fetchTaskData();
			}
			
			// Runs on every non-roaming path and uses whatever list is already stored, even when
			// nothing was downloaded.
			checkRunningApps();
		}		
		return "Data";
	}
	
	protected void showResultDialog(String checkRet)
	{
		super.onPostExecute(checkRet);
		// Cleared for every result, including statuses 0 and 5, which show no dialog.
		GvActivity.pend = false;
			
		// Each dialog is non-cancelable, so back or outside taps cannot dismiss it; only its
		// buttons and dismiss listeners end it.
		if(status == 2)
		{
			AlertDialog alert = new AlertDialog.Builder(
					context).setTitle(getMessage((byte) 0))
					.setMessage(getMessage((byte) 1)).
					setPositiveButton(getMessage((byte) 6), new OkClickListener(this)).create();
			alert.setCancelable(false);
			alert.setOnDismissListener(new DismissOkListener(this));
			alert.show();
		}
		else if(status == 3)
		{
			retryable = false;
			// The network error dialog is the only one with two buttons: Retry (message 7) and End
			// (message 6).
			AlertDialog alert = new AlertDialog.Builder(
					context).setTitle(getMessage((byte) 2))
					.setMessage(getMessage((byte) 3)).
					setPositiveButton(getMessage((byte) 7), new RetryClickListener(this))
					.setNegativeButton(getMessage((byte) 6), new QuitClickListener(this)).create();
			alert.setCancelable(false);
			alert.setOnDismissListener(new RetryDismissListener(this));
			alert.show();
		}
		else if(status == 1)
		{
			AlertDialog alert = new AlertDialog.Builder(
					context).setTitle(getMessage((byte) 8))
					.setMessage(getMessage((byte) 9)).
					setPositiveButton(getMessage((byte) 6), new NoticeOkListener(this))
					.create();
			alert.setCancelable(false);
			alert.setOnDismissListener(new NoticeDismissListener(this));
			alert.show();
		}
		else if (status == 4)
		{
			AlertDialog alert = new AlertDialog.Builder(
					context).setTitle(getMessage((byte) 4))
					.setMessage(getMessage((byte) 5)).
					setPositiveButton(getMessage((byte) 6), new EndOkListener(this)).create();
			alert.setCancelable(false);
			alert.setOnDismissListener(new EndDismissListener(this));
			alert.show();	
		}
	}
	
	/**
	 * Verifies the stored list by decoding both preference strings and requiring the decoded key
	 * to equal TaskDataCodec.checksum of the decoded list. Any failure clears the version marker
	 * so the next run downloads the list again.
	 */
	public void loadTaskData()
	{
		SharedPreferences prefs = PreferenceHelper.getInstance().getPreferences(context,  "checkerData");
		String taskData = prefs.getString("taskData", null);
		String task = prefs.getString("task", null);

		if ((taskData == null) || (task == null))
		{
			clearXmlModifiedFlag();
			// No stored list at all is treated like a network failure (status 3) rather than as
			// tampering.
			status = 3;
		}
		else
		{
			String securityBinary = null;
			String decodedString = null;
			String sessionKey = null;
			try
			{
				securityBinary = new String(TaskDataCodec.decode(taskData));
				decodedString = new String(TaskDataCodec.decode(task));
				sessionKey = TaskDataCodec.checksum(securityBinary);
			}
			catch (Exception e)
			{
				// After a decode exception, decodedString may still be null. The mismatch branch
				// below then sets status 4 again.
				clearXmlModifiedFlag();
				status = 4;
			}

			if (decodedString == null || !decodedString.equals(sessionKey))
			{
				clearXmlModifiedFlag();
				status = 4;
			}
			else
			{
				clearPackages();
				// For a stored list "a;b;c" this yields three package names to match exactly.
				blockedPackages = securityBinary.split(";");

				if (blockedPackages != null)
				{
					for (int i = 0; i < blockedPackages.length; i++)
					{
					}
				}
			}
		}
	}

	/**
	 * Reloads and verifies the list first, then scans two sources. It returns on the first exact
	 * package-name match with status 4.
	 */
	public void checkRunningApps()
	{
		loadTaskData();
		
		if (blockedPackages != null)
		{
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			
			// A process can host several packages, so every entry of pkgList is compared.
			List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
			
			for (ActivityManager.RunningAppProcessInfo appInfo : pids)
			{
				int pkgSize = appInfo.pkgList.length;
				
				for (int i = 0; i < pkgSize; i++)
				{
					if (appInfo.pkgList[i] != null)
					{
						int compareLength = blockedPackages.length;
						
						for (int j = 0; j < compareLength; j++)
						{
							if (appInfo.pkgList[i].equals(blockedPackages[j]))
							{
								status = 4;	
								return;
							}		
						}
					}
				}
			}
			
			// Inspects at most 20 recent tasks and only the package of each task's top activity.
			List<RunningTaskInfo> taskInfo = activityManager.getRunningTasks(20);
				    
			for (RunningTaskInfo task : taskInfo)
			{
				String taskPackage = task.topActivity.getPackageName();
				
				if (blockedPackages != null)
				{
					int compareLength = blockedPackages.length;
					
					for (int j = 0; j < compareLength; j++)
					{	
						if (taskPackage.equals(blockedPackages[j]))
						{
							status = 4;	
							return;
						}	
					}
				}
			}
		}
        else
        {
        	// Reached only when loadTaskData left no list, which leads to the network error
        	// dialog.
        	status = 3;
        }
	}
	
	/**
	 * getResponseCode sends the request. Only 200, 202 and 206 return an open connection; other
	 * codes, a bad URL or an IO failure return null after disconnecting. Connect timeout is 10 s,
	 * read timeout is 20 s.
	 */
	private HttpURLConnection openHostConnection(String host)
	{
		HttpURLConnection conn = null;
		URL url;

		try
		{
			url = new URL(UrlBuilder.buildUrl(host));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);

			int responseCode = conn.getResponseCode();
			
			switch (responseCode)
			{	
				case HttpURLConnection.HTTP_ACCEPTED:
				case HttpURLConnection.HTTP_PARTIAL:
				case HttpURLConnection.HTTP_OK:
					break;
					
				default:
					if (conn != null)
					{
						conn.disconnect();
						conn = null;
					}	
					break;
			}
		}
		catch (MalformedURLException e)
		{
			if (conn != null)
			{
				conn.disconnect();
				conn = null;
			}	
			e.printStackTrace();
		}
		catch (IOException e)
		{
			if (conn != null)
			{
				conn.disconnect();
				conn = null;
			}
			e.printStackTrace();
		}
		
		return conn;
	}
	
	/**
	 * Same as openHostConnection, except LibConfig.getRequestParams() is appended to the built
	 * URL.
	 */
	private HttpURLConnection openHostConnectionWithVersion(String host)
	{
		HttpURLConnection conn = null;
		URL url;
		
		try
		{
			url = new URL(UrlBuilder.buildUrl(host) + LibConfig.getRequestParams());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int responseCode = conn.getResponseCode();
			
			switch (responseCode)
			{	
				case HttpURLConnection.HTTP_ACCEPTED:
				case HttpURLConnection.HTTP_PARTIAL:
				case HttpURLConnection.HTTP_OK:
					break;
					
				default:
					if (conn != null)
					{
						conn.disconnect();
						conn = null;
					}	
					break;
			}
		}
		catch (MalformedURLException e)
		{
			if (conn != null)
			{
				conn.disconnect();
				conn = null;
			}	
			
			e.printStackTrace();
		}
		catch (IOException e)
		{
			if (conn != null)
			{
				conn.disconnect();
				conn = null;
			}
			
			e.printStackTrace();
		}
		
		return conn;
	}
	
	/**
	 * Tries up to five version hosts in order, and the first one that connects decides the result.
	 * It returns true when the marker is new or differs from the cached one, and false when they
	 * match. Read errors and total failure also return true, so a download is still attempted.
	 */
	private boolean fetchXmlIfModified()
	{
		SharedPreferences prefs = PreferenceHelper.getInstance().getPreferences(context, "checkerData");
		
		for (int i = 0; i < 5; i++)
		{
			HttpURLConnection conn = openHostConnection(UrlBuilder.decodeHost(HostList.versionHosts[i]));
			
			if (conn != null)
			{
				InputStream is = null;
				
				try
				{
					is = conn.getInputStream();
					byte[] buff = new byte[64];
					// A single read into a 64-byte buffer. For a reply "17\n", the remaining slots
					// stay zero, and trim removes them with the newline to give "17".
					is.read(buff);

					String modifiedStatus = new String(buff);
					
					if (modifiedStatus != null)
					{
						modifiedStatus = modifiedStatus.trim();
						String cachedModifiedStatus = prefs.getString("xmlDataModifed", null);	
						
						if ((cachedModifiedStatus == null) || 
							(!modifiedStatus.equals(cachedModifiedStatus)))
						{
							Editor e = prefs.edit();
							e.putString("xmlDataModifed", modifiedStatus);
							e.commit();
						}
						else
						{
							// This return still passes through the finally block, so hostIndex is
							// recorded and the stream is closed.
							return false;
						}
					}
					else
					{
						continue;
					}
				}
				catch (MalformedURLException e1)
				{
					e1.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Set in finally so both the true and false paths record which host answered.
					hostIndex = i;
					
					if (is != null)
					{
						try
						{
							is.close();
							is = null;
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}	
					}
					
					if (conn != null)
					{
						conn.disconnect();
					}
				}
				
				return true;
			}
		}
		
		return true;
	}

	/**
	 * Fetches the list from the data hosts, starting at hostIndex. The text of each "item" element
	 * is joined with ';', so items a, b and c give "a;b;c". The text of the other recognised tag
	 * is kept as the key. It accepts the first host whose reply has at least two items, then
	 * encodes the list and key and stores them.
	 */
	private void fetchTaskData()
	{
		String backupData = "";
		StringBuffer strBuilder = new StringBuffer();
		SharedPreferences prefs = PreferenceHelper.getInstance().getPreferences(context, "checkerData");
		Editor editor = PreferenceHelper.getInstance().getEditor(context, "checkerData");
		boolean isDataItem = false;
		boolean isDataBackupItem = false;
		
		for (int i = hostIndex; i < 5; i++)
		{
			HttpURLConnection conn = openHostConnectionWithVersion(UrlBuilder.decodeHost(HostList.dataHosts[i]));
			
			if (conn != null)
			{	
				InputStream is = null;
				int itemCount = 0;
				
				try
				{
					if (strBuilder != null)
					{
						// Cleared for each host so that items from a failed host do not mix with
						// the next one.
						strBuilder.delete(0, strBuilder.length());
					}
					
					XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
					parserFactory.setNamespaceAware(true);
					
					XmlPullParser parser = parserFactory.newPullParser();
					is = conn.getInputStream();
					parser.setInput(is, "utf-8");
					itemCount = 0;

					for (int event = parser.getEventType();event != XmlPullParser.END_DOCUMENT;event = parser.next())
					{
						switch (event)
						{
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								parser.getAttributeCount();
								
								if (parser.getName().equals("item"))
								{
									isDataItem = true;
								}
								else if (parser.getName().equals(""))
								{
									isDataBackupItem = true;
								}
								break;
							case XmlPullParser.END_TAG:
								break;
							case XmlPullParser.TEXT:
								if (isDataItem)
								{
									isDataItem = false;
									if (itemCount == 0)
									{
										strBuilder.append(parser.getText());
									}
									else
									{
										strBuilder.append(';').append(parser.getText());
									}
									itemCount++;
								}
								else
								{
									if (isDataBackupItem)
									{
										isDataBackupItem = false;
										backupData = parser.getText();
										
									}
								}
								break;
						}
					}
					
					if (itemCount < 2)
					{
						// The continue passes through the finally block, so the connection is
						// closed before the next host is tried.
						continue;
					}
				}
				catch (XmlPullParserException e)
				{
					e.printStackTrace();
					continue;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
				finally
				{
					if (is != null)
					{
						try
						{
							is.close();
							is = null;
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					
					if (conn != null)
					{
						conn.disconnect();
					}
				}
				
				break;
			}
		}

		String taskData = TaskDataCodec.encode(strBuilder.toString().getBytes());
		String key = TaskDataCodec.encode(backupData.getBytes());
		
		// In lenient mode, a short list or raw key stores nulls. Android treats a null putString
		// as a removal, so the next loadTaskData reports status 3.
		if (LibConfig.isEnabled(LibConfig.lenientCheck))
		{
			if ((taskData == null) || (taskData.length() < 10) ||
				(backupData == null) || (backupData.length() < 10))
			{
				taskData = null;
				key = null;
				clearXmlModifiedFlag();
			}
		}
		else
		{
			// In strict mode, short data leaves the stored list untouched. The bundled asset is
			// used only when nothing has been stored yet.
			if ((taskData == null) || (taskData.length() < 20) ||
				(key == null) || (key.length() < 10))
			{
				if (prefs.getString("taskData", null) == null)
				{
					fetchTaskDataFromAssets();
				}
				
				clearXmlModifiedFlag();
				return;
			}	
		}

		editor.putString("taskData", taskData);
		editor.putString("task", key);
		editor.commit();
	}	
	
	/**
	 * Fallback that loads the list from a bundled asset, decodes it with TaskDataCodec, and parses
	 * it with the same item and key rules as fetchTaskData. Results are written unconditionally,
	 * so a missing asset stores an encoded empty list and key.
	 */
	private void fetchTaskDataFromAssets()
	{	
		InputStream is = null;
		String backupData = "";
		StringBuffer strBuilder = new StringBuffer();
		Editor editor = PreferenceHelper.getInstance().getEditor(context, "checkerData");
		
		try
		{
			if (strBuilder != null)
			{
				strBuilder.delete(0, strBuilder.length());
			}
			
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			is = context.getAssets().open("");

			boolean isDataItem = false;
			boolean isDataBackupItem = false;
			int itemCount = 0;
			int event = 0;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte [] chunk = new byte [1024];
			int read = 0;
			
			// Reads the whole asset in 1024-byte chunks, because TaskDataCodec.decode needs the
			// complete string at once.
			while ((read = is.read(chunk)) != -1)
			{
				baos.write(chunk,0,read);
			}

			byte[] ba = baos.toByteArray();
			String str = new String(ba);	
			byte[] decryptData = TaskDataCodec.decode(str);
			parser.setInput(new ByteArrayInputStream(decryptData), "utf-8");
			event = parser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						parser.getAttributeCount();
						if (parser.getName().equals("item"))
						{
							isDataItem = true;
						}
						else if (parser.getName().equals(""))
						{
							isDataBackupItem = true;
						}
						
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						if (isDataItem)
						{
							isDataItem = false;
							if (itemCount == 0)
							{
								strBuilder.append(parser.getText());
							}
							else
							{
								strBuilder.append(';').append(parser.getText());
							}
							++itemCount;
						}
						else
						{
							if (isDataBackupItem)
							{
								isDataBackupItem = false;
								backupData = parser.getText();
							}
						}
						break;
				}

				event = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		String taskData = TaskDataCodec.encode(strBuilder.toString().getBytes());
		String key = TaskDataCodec.encode(backupData.getBytes());
		
		editor.putString("taskData", taskData);
		editor.putString("task", key);
		editor.commit();
	}
	
	/**
	 * Removing the cached marker (putString with null) makes the next fetchXmlIfModified report a
	 * change and download again.
	 */
	private void clearXmlModifiedFlag()
	{
		Editor editor = PreferenceHelper.getInstance().getEditor(context, "checkerData");
		editor.putString("xmlDataModifed", null);
		editor.commit();

		return;
	}

	/**
	 * Compares DeviceUtils.getLocale() with Locale strings such as "ko_KR" and "zh_TW". Any other
	 * locale uses defaultMessages. The type must stay within 0 to 9 to fit every array.
	 */
	private String getMessage(byte type)
	{
		String message = null;
		
		if(DeviceUtils.getLocale().equals(Locale.KOREA.toString()))
		{
			message = koreanMessages[type];
		}
		else if(DeviceUtils.getLocale().equals(Locale.JAPAN.toString()))
		{
			message = japaneseMessages[type];
		}
		else if(DeviceUtils.getLocale().equals(Locale.PRC.toString()))
		{
			message = chineseMessages[type];
		}
		else if(DeviceUtils.getLocale().equals(Locale.TAIWAN.toString()))
		{
			message = taiwanMessages[type];
		}
		else
		{
			message = defaultMessages[type];
		}
		return message;
	}
}
