package com.rentevo.nexus2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.checker.TaskDataCodec;
import com.rentevo.lib.download.DlcUtil;
import com.rentevo.lib.utils.MemoryStat;
import com.rentevo.nexus2.sensor.OrientationSensor;
import com.rentevo.nexus2.download.StorageUtils;
import com.rentevo.nexus2.ui.SoundManager;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.skelneo.ui.SkeletonUIControllerView;
import com.rentevo.zenoniaonline.android.google.global.normal.R;
import com.rentevo.zenoniaonline.android.google.global.normal.SkeletonLauncher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Natives {
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String STR_ACCEPT_TERMS = "accept_terms";
	public static final String STR_PROFILED = "profiled";

	public static boolean isEnableNativeLog = false;
	public static boolean isCocos2d = false;
	private static GameEventListener eventListener;
	private static InputListener uiListener;
	public static Class gameActivityClass = null;

	public static com.immersion.uhl.Launcher m_launcher;

	public static int MT_EXTERNAL = 0;
	public static int MT_INTERNAL = 1;
	public static int MT_ALL = 2;

	public static int DLC_RET_SUCCESS = 1;
	public static int DLC_RET_NOTEXIST = 2;
	public static int DLC_RET_NOTCONNECTED = 3;
	public static int DLC_RET_NOMEMORY = 4;
	public static int DLC_RET_UNZIPERROR = 5;
	public static int DLC_RET_ERROR = 0;

	public static OrientationSensor nexusSensor;
	public static TouchGestureHelper nexusTouch;

	public static boolean isKeepScreenOn = false;

	private static Handler mHandler = new Handler();
	private static Handler mHandler2 = new Handler();

	public static native void InitializeJNIGlobalRef();

	public static native void NativeInitWithBufferSize(int width, int height);

	public static native void handleCletEvent(int coord_x, int coord_y, int status, int pointerId);

	public static native void NativeInitDeviceInfo(int vlaue01, int value02);

	public static native void handleCletEventEx(int snsId, String strImgId, String strName, String strUrl, String strThumnail, int score, int reto, int isInstallApk);

	public static native void NativeResumeClet();

	public static native void NativeDestroyClet();

	public static native void NativePauseClet();

	public static native void NativeResize(int width, int height);

	public static native void NativeRender();

	public static native void SetCletStarted(boolean start);
	
	public static native void NativeAsyncTimerCallBack(int tag);
	public static native void NativeAsyncTimerCallBackTimeStemp(int tag,int timeStemp);

	public static native void NativeIsNexusOne(boolean initialized);

	public static native void NativeGetPlayerName(String name);

	public static native String NativeGetPublicKey();

	public static native void NativeHandleInAppBiiling(String data, int value01, int value02);

	public static native void NativeNetTimeOut();

	public static native void NativeResponseIAP(String data, int result);

	public static native int NativeUnLockItem(int value01, int value02);
	
	public static void setEventListener(GameEventListener listener) {
		eventListener = listener;
	}
	
	private static void OnMessage(String strMessage) {
		if(eventListener != null) {
			eventListener.onMessage(strMessage);
		}
	}

	private static void GWSwapBuffers() {
		if(eventListener != null) {
			eventListener.onSwapBuffers();
		}
	}

	public static void setUIListener(InputListener listener) {
		uiListener = listener;
	}

	private static void OnUIStatusChange(int status) {
		uiListener.onKeyEvent(status);
	}
	
	private static void OnSoundPlay(int x, int y, boolean active) {
		uiListener.onPointerState(x, y, active);
	}
	
	private static void OnStopSound() {
		uiListener.onBack();
	}

	private static void OnVibrate(int time) {
		uiListener.onVibrate(time);
	}

	private static void OnEvent(int eventID) {
		uiListener.onSoundEvent(eventID);
	}
	private static void OnAsyncTimerSet(int timerTag,int delay){
		((GameActivity)GameActivity.myActivity).OnAsyncTimerSet(timerTag,delay);
	}
	private static void OnAsyncTimerSet(int timerTag,int delay,int timeStemp){
		((GameActivity)GameActivity.myActivity).OnAsyncTimerSet(timerTag,delay,timeStemp);
	}
	
	public static int isAssetExist(String strPath) {
		if (isEnableNativeLog) {
			System.out.println("==== isAssetExist " + strPath);
		}
		int length = 0;
		InputStream fInputStream = null;
		try {
			fInputStream = GameActivity.myActivity.getAssets().open(strPath);
			length = fInputStream.available();
			fInputStream.close();
		} catch (Exception e) {
			if (fInputStream != null) {
				try {
					fInputStream.close();
				} catch (Exception ex) {
					return length;
				}
			}
			return isDownloadFileExist(strPath);
		}
		return length;
	}

	public static int isAssetExistInDLC(String strPath) {
		return isDownloadFileExist(strPath);
	}

	public static int isAssetExistInAPK(String strPath) {
		if (isEnableNativeLog) {
			System.out.println("==== isAssetExist " + strPath);
		}
		int length = 0;
		InputStream fInputStream = null;
		try {
			fInputStream = GameActivity.myActivity.getAssets().open(strPath);
			length = fInputStream.available();
			fInputStream.close();
		} catch (Exception e) {
			if (fInputStream != null) {
				try {
					fInputStream.close();
				} catch (Exception ex) {
				}
			}
		}
		return length;
	}
	
	public static byte[] readAsseteInDLC(String strPath) {
		return loadFileFromStorage(strPath);
	}
	
	public static byte[] readAsseteInAPK(String strPath) {
		byte[] data = null;
		InputStream fInputStream = null;
		try {
			fInputStream = GameActivity.myActivity.getAssets().open(strPath);

			byte[] buffer = new byte[Math.max(fInputStream.available(), 1)];

			int length = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while ((length = fInputStream.read(buffer)) != -1) {
				bout.write(buffer, 0, length);
			}
			fInputStream.close();
			data = bout.toByteArray();
			bout.close();
		} catch (IOException e) {
			if (fInputStream != null) {
				try {
					fInputStream.close();
				} catch (IOException ex) {
				}
			}
		}
		return data;
	}


	public static byte[] readAssete(String strPath) {
		byte[] data = loadFileFromStorage(strPath);
		if (data == null) {
			InputStream fInputStream = null;
			try {
				fInputStream = GameActivity.myActivity.getAssets().open(strPath);
				byte[] buffer = new byte[Math.max(fInputStream.available(), 1)];

				int length = 0;
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				while ((length = fInputStream.read(buffer)) != -1) {
					bout.write(buffer, 0, length);
				}
				fInputStream.close();
				data = bout.toByteArray();
				bout.close();
			} catch (IOException e) {
				if (fInputStream != null) {
					try {
						fInputStream.close();
					} catch (IOException ex) {
					}
				}
			}
		}
		return data;
	}

	public static int GetFileFromHttp(String strPath, String strSaveDir,
			String strSaveName, int gzip) {
		return StorageUtils.downloadExpansion(strPath,
				strSaveDir, strSaveName, gzip, true);
	}

	public static int GetFileFromHttp(String strPath, String strSaveDir,
			String strSaveName, int gzip, int method) {
		return StorageUtils.downloadExpansion(strPath,
				strSaveDir, strSaveName, gzip, method == 1);
	}

	public static int isDownloadFileExist(String strPath) {
		int length = 0;
		// Dlc file check
		String strDlcPath = DlcUtil.getBasePath() + strPath;
		File file = new File(strDlcPath);
		FileInputStream fstr = null;
		try {
			if (file.exists()) {
				fstr = new FileInputStream(file);
				length = fstr.available();
				fstr.close();
				fstr = null;
				if (isEnableNativeLog) {
					System.out.println("| isDlcFileExist " + strDlcPath);
				}
			} else {
				// absolute dlc path check
				strDlcPath = StorageUtils.getFilesDirPathWithSlash() + strPath;
				file = new File(strDlcPath);
				fstr = null;
				if (file.exists()) {
					fstr = new FileInputStream(file);
					length = fstr.available();
					fstr.close();
					fstr = null;
					if (isEnableNativeLog) {
						System.out.println("| isAbsDlcFileExist " + strDlcPath);
					}
				} else {
					// expansion file check
					strDlcPath = StorageUtils.getExpansionDirPath() + strPath;
					if (isEnableNativeLog) {
						System.out.println("| NOT isNormalExpansionFileExist "
								+ strDlcPath);
					}

					file = new File(strDlcPath);
					fstr = null;
					if (file.exists()) {
						fstr = new FileInputStream(file);
						length = fstr.available();
						fstr.close();
						fstr = null;
						if (isEnableNativeLog) {
							System.out.println("| isNormalExpansionFileExist "
									+ strDlcPath);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			if (fstr != null) {
				try {
					fstr.close();
				} catch (IOException ex) {
					return length;
				}
			}
			return length;
		} catch (IOException e) {
			if (fstr != null) {
				try {
					fstr.close();
				} catch (IOException ex) {
				}
			}
		}
		if (isEnableNativeLog) {
			System.out.println("==== isDownloadFileExist1 length = " + length);
		}
		return length;
	}

	private static byte[] loadFileFromStorage(String strPath) {
		if (isEnableNativeLog) {
			System.out.println("| loadFileFromStorage " + strPath);
		}
		// Dlcdownload
		String strDlcPath = DlcUtil.getBasePath() + strPath;
		File file = new File(strDlcPath);
		FileInputStream fstr = null;
		ByteArrayOutputStream bout = null;
		byte[] data = null;
		try {
			if (file.exists()) {

				fstr = new FileInputStream(file);
				byte[] buffer = new byte[Math.max(fstr.available(), 1)];

				int length = 0;
				bout = new ByteArrayOutputStream();

				while ((length = fstr.read(buffer)) != -1) {
					bout.write(buffer, 0, length);
				}

				fstr.close();
				fstr = null;
				data = bout.toByteArray();
				bout.close();
				bout = null;
				if (isEnableNativeLog) {
					com.rentevo.lib.utils.GvUtils.log("| readAssete From SdCard=("
							+ strDlcPath + ")");
					com.rentevo.lib.utils.GvUtils.log("| readAssete From SdCardFileSize=("
							+ data.length + ")");
				}
				return data;
			} else if (isEnableNativeLog) {
				System.out
						.println("| loadFileFromStorage file not found : sdcard "
								+ strDlcPath);
			}

			strDlcPath = StorageUtils.getFilesDirPathWithSlash() + strPath;
			file = new File(strDlcPath);
			if (file.exists()) {
				fstr = new FileInputStream(file);
				byte[] buffer = new byte[Math.max(fstr.available(), 1)];

				int length = 0;
				bout = new ByteArrayOutputStream();

				while ((length = fstr.read(buffer)) != -1) {
					bout.write(buffer, 0, length);
				}

				fstr.close();
				fstr = null;
				data = bout.toByteArray();
				bout.close();
				bout = null;
				if (isEnableNativeLog) {
					com.rentevo.lib.utils.GvUtils.log("finca readAssete From AbsSdCard=("
							+ strDlcPath + ")");
				}
				return data;
			} else if (isEnableNativeLog) {
				System.out
						.println("| loadFileFromStorage file not found : AbsSdCard "
								+ strDlcPath);
			}

			strDlcPath = StorageUtils.getExpansionDirPath() + strPath;
			file = new File(strDlcPath);
			if (file.exists()) {
				fstr = new FileInputStream(file);
				byte[] buffer = new byte[Math.max(fstr.available(), 1)];

				int length = 0;
				bout = new ByteArrayOutputStream();
				while ((length = fstr.read(buffer)) != -1) {
					bout.write(buffer, 0, length);
				}

				fstr.close();
				fstr = null;
				data = bout.toByteArray();
				bout.close();
				bout = null;
				if (isEnableNativeLog) {
					com.rentevo.lib.utils.GvUtils
							.log("finca readAssete From ExpNormal=("
									+ strDlcPath + ")");
				}
				return data;
			} else if (isEnableNativeLog) {
				System.out
						.println("| loadFileFromStorage file not found : ExpNormal "
								+ strDlcPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fstr != null) {
				try {
					fstr.close();
				} catch (IOException ex) {
					if (bout != null) {
						try {
							bout.close();
						} catch (IOException sec_ex) {
							return data;
						}
					}
					return data;
				}
			}
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException ex) {
					return data;
				}
			}
		}
		return null;
	}

	// file
	public static File ccgxGetPath() {
		return GameActivity.myActivity.getFilesDir();
	}

	public static int ccgxSaveDataToFile(String filename, byte[] data) {
		if (isEnableNativeLog) {
			System.out.println("ccgxSaveDataToFile");
		}
		File gamePath = ccgxGetPath();
		File file = new File(gamePath.getAbsolutePath(), filename);
		int ret = 0;
		try {
			if (file.exists() || file.createNewFile()) // 존재하거나 새로 생성했으면
			{
				if (file.canWrite()) {
					FileOutputStream out;
					out = GameActivity.myActivity.openFileOutput(filename,
							Context.MODE_PRIVATE);
					out.write(data);
					out.flush();
					out.getFD().sync();
					out.close();
				} else {
					if (isEnableNativeLog) {
						System.out
								.println("ccgxSaveDataToFile canWrite return false");
					}
					return ret;
				}
			} else {
				if (isEnableNativeLog) {
					System.out
							.println("ccgxSaveDataToFile failed to create new file");
				}
				return ret;
			}
		} catch (Exception e) {
			if (isEnableNativeLog) {
				System.out.println("ccgxSaveDataToFile exception occur");
			}
			e.printStackTrace();
			return ret;
		}
		ret = data.length;
		return ret;
	}

	public static byte[] ccgxLoadDataFromFile(String filename) {
		if (isEnableNativeLog) {
			System.out.println("ccgxLoadDataFromFile");
		}
		File gamePath = ccgxGetPath();
		File file = new File(gamePath.getAbsolutePath(), filename);
		if (file.exists() == false) // 파일이 존재 하지 않으면 리턴
		{
			if (isEnableNativeLog) {
				System.out.println("ccgxLoadDataFromFile not exists");
			}
			return null;
		}

		if (file.canRead() == false) // 읽을 수 없으면
		{
			if (isEnableNativeLog) {
				System.out.println("ccgxLoadDataFromFile can not read");
			}
			return null;
		}

		byte[] data = null;
		FileInputStream in = null;
		BufferedInputStream buf = null;
		try {
			in = new FileInputStream(file);
			int iFileSize = (int) file.length();
			data = new byte[iFileSize];
			buf = new BufferedInputStream(in);
			int read = buf.read(data);
			buf.close();
			buf = null;
			in.close();
			in = null;
			if (iFileSize != read) {
				if (isEnableNativeLog) {
					System.out.println("ccgxLoadDataFromFile read size error");
				}
				data = null;
				return null;
			}
		} catch (Exception e) // exception occur
		{
			if (isEnableNativeLog) {
				System.out.println("ccgxLoadDataFromFile exception occur");
			}
			try {
				if (buf != null) {
					buf.close();
				}
				buf = null;
				if (in != null) {
					in.close();
				}
				in = null;
			} catch (IOException ex) {
			}
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	public static boolean ccgxDeleteFile(String filename) {
		if (isEnableNativeLog) {
			System.out.println("ccgxDeleteFile = " + filename);
		}
		File gamePath = ccgxGetPath();
		File file = new File(gamePath.getAbsolutePath(), filename);
		if (file.exists() == false) {
			return false;
		}
		return file.delete();
	}

	public static int ccgxIsFileExist(String filename) {
		FileInputStream in = null;
		File gamePath = ccgxGetPath();
		File file = new File(gamePath.getAbsolutePath(), filename);
		int ret = 0;
		if (file.exists() == false) // 파일이 존재 하지 않으면 리턴
		{
			if (isEnableNativeLog) {
				System.out.println("ccgxIsFileExist not exists");
			}
			return ret;
		}

		if (file.canRead() == false) // 읽을 수 없으면
		{
			if (isEnableNativeLog) {
				System.out.println("ccgxIsFileExist can not read");
			}
			return ret;
		}

		byte data[] = null;
		BufferedInputStream buf = null;
		try {
			in = new FileInputStream(file);
			int iFileSize = (int) file.length();
			data = new byte[iFileSize];
			buf = new BufferedInputStream(in);
			int read = buf.read(data);
			buf.close();
			buf = null;
			in.close();
			in = null;
			if (iFileSize != read) {
				if (isEnableNativeLog) {
					System.out
							.println("ccgxIsFileExist read size is mismatch");
				}
				return ret;
			}
		} catch (Exception e) // exception occur
		{
			if (isEnableNativeLog) {
				System.out.println("ccgxIsFileExist exception occur");
			}
			try {
				if (buf != null) {
					buf.close();
				}
				buf = null;
				if (in != null) {
					in.close();
				}
				in = null;
			} catch (IOException ex) {
			}
			e.printStackTrace();
			return ret;
		}
		ret = data.length;
		return ret;
	}

	private static int isFileExist(String strPath) {
		if (isEnableNativeLog) {
			System.out.println("||===========================");
			System.out.println("|| isFileExist dataString " + strPath);
			System.out.println("||===========================");
		}
		SharedPreferences gameSave = GameActivity.myActivity
				.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		String dataString = gameSave.getString(strPath, null);
		if (dataString != null) {
			byte[] data = TaskDataCodec.decode(dataString);
			if (isEnableNativeLog) {
				System.out
						.println("|| isFileExist : SharedPreference dataString is valid");
			}
			return data.length;
		} else {
			if (isEnableNativeLog) {
				System.out
						.println("|| isFileExist : SharedPreference dataString is null");
			}
			return ccgxIsFileExist(strPath);
		}
	}

	private static int saveFile(String filename, byte[] strData) {
		if (isEnableNativeLog) {
			System.out.println("||===========================");
			System.out.println("|| Save data " + filename);
		}
		return ccgxSaveDataToFile(filename, strData);
	}

	private static byte[] loadFile(String strPath) {
		if (isEnableNativeLog) {
			System.out.println("||===========================");
			System.out.println("|| Load  = " + strPath);
		}
		SharedPreferences gameSave = GameActivity.myActivity
				.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		String dataString = gameSave.getString(strPath, null);
		if (dataString != null) {
			if (isEnableNativeLog) {
				System.out.println("|| dataString " + dataString);
				System.out.println("||===========================");
			}
			byte[] out = TaskDataCodec.decode(dataString);
			if (ccgxIsFileExist(strPath) == 0) {
				ccgxSaveDataToFile(strPath, out);
			}

			if (ccgxIsFileExist(strPath) == out.length) {
				SharedPreferences.Editor et = gameSave.edit();
				et.remove(strPath);
				et.commit();
			}
			return ccgxLoadDataFromFile(strPath);
		} else {
			return ccgxLoadDataFromFile(strPath);
		}
	}

	private static int deleteFile(String strPath) {
		if (isEnableNativeLog) {
			System.out.println("||===========================");
			System.out.println("|| delete data " + strPath);
			System.out.println("||===========================");
		}
		SharedPreferences gameSave = GameActivity.myActivity
				.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = gameSave.edit();
		et.remove(strPath);
		et.commit();

		boolean deleteFlag = ccgxDeleteFile(strPath);
		if (deleteFlag) {
			return 1;
		} else {
			return 0;
		}
	}

	private static String getAbsolueFilePath() {
		return GameActivity.myActivity.getFilesDir().getAbsolutePath();
	}

	private static void stopAndroidSound() {
		SoundManager.stopAll();
	}

	private static void vibrateAndroid(int time) {
		SoundManager.vibrate2(time);
	}

	private static byte[] getPhoneNumber() {
		return com.rentevo.lib.utils.GvUtils.getPhoneNumber(GameActivity.myActivity).getBytes();
	}

	private static byte[] getOldPhoneNumber() {
		return com.rentevo.lib.utils.GvUtils.getOldPhoneNumber(GameActivity.myActivity).getBytes();
	}

	private static byte[] getPhoneModel() {
		return com.rentevo.lib.utils.GvUtils.getPhoneModel().getBytes();
	}

	private static byte[] getMacAddress() {
		return com.rentevo.lib.utils.GvUtils.getMacAddress(GameActivity.myActivity).getBytes();
	}

	private static byte[] getDeviceID() {
		return com.rentevo.lib.utils.GvUtils.getDeviceId(GameActivity.myActivity).getBytes();
	}

	private static byte[] getAndroidID() {
		return com.rentevo.lib.utils.GvUtils.getAndroidId(GameActivity.myActivity).getBytes();
	}

	private static byte[] getSimSerialNumber() {
		return com.rentevo.lib.utils.GvUtils.getSimSerialNumber(GameActivity.myActivity).getBytes();
	}

	private static byte[] getOsVersion() {
		return com.rentevo.lib.utils.GvUtils.getOsVersion().getBytes();
	}

	private static int getOsVersionNumber() {
		return android.os.Build.VERSION.SDK_INT;
	}

	private static byte[] getDeviceType() {
		return "AD Default".getBytes();
	}

	private static byte[] getLanguage() {
		return com.rentevo.lib.utils.GvUtils.getLanguage(GameActivity.myActivity).getBytes();
	}

	private static byte[] getCarrierName() {
		return com.rentevo.lib.utils.GvUtils.getCarrierName(GameActivity.myActivity).getBytes();
	}

	private static int getCompany() {
		if (isEnableNativeLog) {
			System.out.println("||||| getCompany " + (int) com.rentevo.lib.profile.GvProfile.getMarketCode());
		}
		return com.rentevo.lib.profile.GvProfile.getMarketCode();
	}

	public static int isNetAvailable() {
		ConnectivityManager connMgr = (ConnectivityManager) GameActivity.myActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = connMgr.getActiveNetworkInfo();

		boolean _reachable = (network_info != null && network_info.isConnected());

		if (isEnableNativeLog) {
			System.out.println("+-----------------------------------");
			System.out.println("|isNetAvailable()");
			System.out.println("|\t_reachable = " + _reachable);
		}

		if (network_info != null && isEnableNativeLog) {
			System.out.println("|\t network_info.getType() = "
					+ network_info.getType());
		}
		if (isEnableNativeLog) {
			System.out.println("+-----------------------------------");
		}

		if (_reachable)
			return network_info.getType();
		else
			return -1;
	}

	private static int netConnect() {
		return isNetAvailable();
	}

	public static void showLoadingDialog() {
		mHandler.post(new ShowLoadingDialogTask());
	}

	public static void hideLoadingDialog() {
		mHandler.post(new HideLoadingDialogTask());
	}

	public static void HideLoadingDialog() {
		hideLoadingDialog();
	}

	private static void finishApp() {
	}

	private static void SetSpeed(int time) {
		SpeedController.setSpeed(time);
	}

	private static void changeUIStatus(int status) {
		GameActivity.uiViewControll.setState(status);
	}

	private static byte[] getInetHostAddress(String url) {
		return com.rentevo.lib.utils.GvUtils.getInetHostAddress(url).getBytes();
	}

	public static void setKeepScreenOn(boolean isON) {
		isKeepScreenOn = isON;
		mHandler.post(new KeepScreenOnTask());
	}

	public static boolean getKeepScreenOn() {
		return isKeepScreenOn;
	}

	private static String getPlayerName() {
		return GameActivity.uiViewControll.primaryText;
	}

	private static byte[] getPlayerNameByte() {
		byte[] out = null;
		try {
			out = GameActivity.uiViewControll.primaryText.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return out;
	}

	private static void clearPlayerName() {
		mHandler.post(new ClearPlayerNameTask());
	}

	private static byte[] getPlayerNumberByte() {
		byte[] out = null;
		try {
			out = GameActivity.uiViewControll.secondaryText.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return out;
	}

	private static void clearNumber() {
		mHandler.post(new ClearNumberTask());
	}

	public static void GVChatImeShow(String strDefaultText, String strHintText,
			int nInputKind, int nInputWidth, int nInputHeight,
			int nMaxCharLimit, int nKeyboardType, int nReturnKeyType,
			int nInputMode, int nInputFlag, int nTextAlignment,
			int nTextAlignVerticalConstraint, int nMultiLineMode, boolean bPopup) {
		((GameActivity) GameActivity.myActivity).GVChatImeShow(strDefaultText,
				strHintText, nInputKind, nInputWidth, nInputHeight,
				nMaxCharLimit, nKeyboardType, nReturnKeyType, nInputMode,
				nInputFlag, nTextAlignment, nTextAlignVerticalConstraint,
				nMultiLineMode, bPopup);
	}

	public static void GVChatImeHide() {
		((GameActivity) GameActivity.myActivity).GVChatImeHide();
	}

	public static void GVChatImeResize(int height) {
		((GameActivity) GameActivity.myActivity).GVChatImeResize(height);
	}

	public static boolean GVChatImeIsVisible() {
		return ((GameActivity) GameActivity.myActivity).GVChatImeIsVisible();
	}

	public static byte[] GVChatImeGetText() {
		return ((GameActivity) GameActivity.myActivity).GVChatImeGetText();
	}

	public static int GVChatImeGetTextLength() {
		return ((GameActivity) GameActivity.myActivity).GVChatImeGetTextLength();
	}

	public static void GVChatImeSetText(String strText) {
		((GameActivity) GameActivity.myActivity).GVChatImeSetText(strText);
	}

	public static void showMemoryWarningPopup() {
		((GameActivity) GameActivity.myActivity).GVMemWarnPopupShow();
	}

	private static String getVersion() {
		return com.rentevo.lib.profile.GvProfile.getVersion();
	}

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static int getAppVersion() {
		int appVer = 100;
		PackageInfo pInfo;
		try {
			pInfo = GameActivity.myActivity.getPackageManager().getPackageInfo(
					GameActivity.myActivity.getPackageName(), 0);
			appVer = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (isEnableNativeLog) {
			System.out.println("getAppVersion : " + appVer);
		}
		return appVer;
	}

	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long getUsedMemory() {
		return Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
	}

	public static void updateDialogue() {
		if (isEnableNativeLog) {
			System.out.println("||||||| updateDialogue");
		}
		Intent intent = new Intent(GameActivity.myActivity,
				com.rentevo.lib.notice.NoticeActivity.class);
		intent.putExtra("IS_UPDATE", "1");
		intent.putExtra("NAME", GameActivity.myActivity.getResources()
				.getString(R.string.txt_finish_label));
		intent.putExtra("DESCRIPTION", GameActivity.myActivity.getResources()
				.getString(R.string.txt_finish));
		intent.putExtra("TARGET_URL", " ");
		if (GameActivity.myActivity != null) {
			com.rentevo.lib.GvActivity.isForceToClose = true;
			GameActivity.myActivity.startActivityForResult(intent, 22229);
		}
	}

	public long availableSize(String strRootPath) {
		StatFs stat = new StatFs(strRootPath);
		long blockSize = stat.getBlockSize();
		long availSize = stat.getAvailableBlocks();
		return blockSize * (availSize - 4);
	}

	private static void setLocalPushNotification(int delaySec,
			byte[] bundleID_bytes, byte[] message_bytes, byte[] title_bytes,
			byte[] userInfo_bytes, int packetID) {

		String bundleID = null;
		String message = null;
		String title = null;
		String userInfo = null;

		try {
			bundleID = new String(bundleID_bytes, "utf-8");
			message = new String(message_bytes, "utf-8");
			title = new String(title_bytes, "utf-8");
			userInfo = new String(userInfo_bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		com.rentevo.lib.utils.GvUtils.setLocalPushNotification(GameActivity.myActivity, delaySec, bundleID,
				message, title, userInfo, packetID);
	}

	private static void cancelLocalPushNotification(int packetID) {
		com.rentevo.lib.utils.GvUtils.cancelLocalPushNotification(GameActivity.myActivity, packetID);
	}

	private static void setUserAcceptC2dm(int mode) {
		com.rentevo.lib.push.PushManager.getInstance().setUserAccept(GameActivity.myActivity, mode == 1);
	}

	private static int isUserAcceptC2dm() {
		if (isEnableNativeLog) {
			com.rentevo.lib.utils.GvUtils.log("++++++++++++++++++++++++++++++++");
			com.rentevo.lib.utils.GvUtils.log("+isUserAcceptC2dm() "
					+ com.rentevo.lib.push.PushManager.getInstance().isUserAccept(GameActivity.myActivity));
			com.rentevo.lib.utils.GvUtils.log("+isUserAcceptC2dm() "
					+ (com.rentevo.lib.push.PushManager.getInstance()
							.isUserAccept(GameActivity.myActivity) ? 1 : 0));
			com.rentevo.lib.utils.GvUtils.log("++++++++++++++++++++++++++++++++");
		}
		return (com.rentevo.lib.push.PushManager.getInstance().isUserAccept(GameActivity.myActivity)) ? 1
				: 0;
	}

	public static void trackPageViewDispatch(String strCategory) {
		GameActivity.AnalyticsTrackPageView(strCategory);
	}

	public static void trackEventDispatch(String strCategory, String strAction) {
		GameActivity.AnalyticsTrackEvent(strCategory, strAction);
	}

	public static byte[] getRentevoLiveID() {
		return ((GameActivity) GameActivity.myActivity).getRentevoLiveID();
	}

	public static byte[] getRentevoLivePW() {
		return ((GameActivity) GameActivity.myActivity).getRentevoLivePW();
	}

	public static int isRentevoLiveLogined() {
		return ((GameActivity) GameActivity.myActivity).isRentevoLiveLogined();
	}

	public static void reqestRentevoLiveLogin() {
		((GameActivity) GameActivity.myActivity).reqestRentevoLiveLogin();
	}

	public static void reqestRentevoLiveApp() {
		((GameActivity) GameActivity.myActivity).requestRentevoLiveApp();
	}

	public static void requestKakaoLogout() {
		((GameActivity) GameActivity.myActivity).requestAuthAndFinish();
	}

	private static void showTitleComponent() {
		mHandler.post(new ShowTitleComponentTask());
	}

	private static void hideTitleComponent() {
		mHandler.post(new HideTitleComponentTask());
	}

	private static int getGLOptionLinear() {
		SharedPreferences getPrfs = GameActivity.myActivity
				.getSharedPreferences("glOptions", Context.MODE_PRIVATE);
		return getPrfs.getInt("glQuality", 1);
	}

	public static void saveGLOptionLinear(int glQuality) {
		SharedPreferences tmpPrefs = GameActivity.myActivity
				.getSharedPreferences("glOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor tmpEditor = tmpPrefs.edit();
		tmpEditor.putInt("glQuality", glQuality);
		tmpEditor.commit();
	}

	public static void NativeEventMessage(int msg, String str, String myNum,
			int flag, int cmd, int subCmd) {
		NativeEventMessage(msg, str, myNum, "", "", flag, cmd, subCmd);
	}

	public static void NativeEventMessage(int msg, String strData1, String strData2,
			String strData3, String strData4, int flag, int cmd, int subCmd) {
		handleCletEventEx(msg, strData1, strData2, strData3, strData4, flag, cmd, subCmd);
	}

	public static void openUrl(String urlStr) {
		com.rentevo.lib.utils.GvUtils.openUrl(GvActivity.myActivity, urlStr);
	}
	
	public static boolean getDLRollingOut(){
		return false;
	}

	/* [Android specific APIs] -Nexus */
	public static void NexusTouchGestureEnable(boolean enable) {
		nexusTouch.setInterceptEnabled(enable);
	}

	public static String NexusTouchGestureName() {
		return nexusTouch.getText();
	}

	public static void NexusTouchInitGestureName() {
		nexusTouch.reset();
	}

	public static void NexusTouchSimpleFlingEnable(boolean enable, int offsetX,
			int offsetY) {
		nexusTouch.setOverlaySize(enable, offsetX, offsetY);
	}

	public static void NexusTouchSetCheckGestureBuilder(boolean enable) {
		TouchGestureHelper.setPermanentMode(enable);
	}

	public static void NexusTouchSetUseCustomeGesture(boolean enable) {
		TouchGestureHelper.setUseCachedText(enable);
	}

	public static void NexusTouchSetShowGestureLine(boolean enable) {
		nexusTouch.setGestureVisible(enable);
	}

	public static void NexusSensorEnable(boolean enable) {
		nexusSensor.setEnabled(enable);
	}

	public static void NexusSensorOrientationType(int type) {
		nexusSensor.setOrientationMode(type);
	}

	public static boolean IsNexusSensorTopOrientation() {
		return nexusSensor.isAtTop();
	}

	public static boolean IsNexusSensorBottomOrientation() {
		return nexusSensor.isAtBottom();
	}

	public static boolean IsNexusSensorLeftOrientation() {
		return nexusSensor.isAtLeft();
	}

	public static boolean IsNexusSensorRightOrientation() {
		return nexusSensor.isAtRight();
	}

	public static int GetNexusSensorXInc() {
		return nexusSensor.getSensitivityX();
	}

	public static int GetNexusSensorYInc() {
		return nexusSensor.getSensitivityY();
	}

	public static int GetNexusSensorXAngle() {
		return nexusSensor.getDeadZoneX();
	}

	public static int GetNexusSensorYAngle() {
		return nexusSensor.getDeadZoneY();
	}

	public static boolean IsNexusSensorShakeDevice() {
		return nexusSensor.isReady();
	}

	public static boolean IsNexusSensorTopAcceleration() {
		return nexusSensor.isFacingNorth();
	}

	public static boolean IsNexusSensorBottomAcceleration() {
		return nexusSensor.isFacingSouth();
	}

	public static boolean IsNexusSensorLeftAcceleration() {
		return nexusSensor.isFacingWest();
	}

	public static boolean IsNexusSensorRightAcceleration() {
		return nexusSensor.isFacingEast();
	}

	public static void NexusSetText(String str) {
		GameActivity.uiViewControll.primaryText = str;
		SkeletonUIControllerView.textEdit.restoreText();
	}

	public static void NexusSetMaxLengthTextInput(int length) {
		UIEditText.maxLength = length;
	}

	public static void NexusSetMaxLengthNumberInput(int length) {
		UIEditNumber.maxLength = length;
	}
	
	public static String doubleEncrypt(String str){
		return TaskDataCodec.encode(
				TaskDataCodec.encode(str.getBytes()).replace("K", "%")
				.replace("W", "^")
				.replace("M", "@")
				.replace("Y", "#")
				.getBytes());
	}
	public static String doubleDecrypt(String str){
		byte[] out = TaskDataCodec.decode(str);
		String repStr = new String(out)
				.replace("%", "K")
				.replace("^", "W")
				.replace("@", "M")
				.replace("#", "Y");
		
		out = TaskDataCodec.decode(repStr);
		repStr = new String(out);
		
		return repStr;
	}
	
	public static void OpenWebView(String strUrl, int x, int y, int width, int height) {
		GameActivity.uiViewControll
				.onTextEvent(strUrl, x, y, width, height);
	}

	public static void CloseWebView() {
		((SkeletonUIControllerView) GameActivity.uiViewControll)
				.clearWebView();
	}

	public static boolean getFileUp() {
		return false;
	}

	public static long DLCGetUpdateTime(String strUrl) {
		return com.rentevo.lib.download.DlcUtil.getUpdateTime(strUrl);
	}

	public static int DLCDownloadFileAndUnZip(boolean wifi_only, String strUrl,
			String strSaveDir, String strSaveName, long fileSize) {
		return com.rentevo.lib.download.DlcUtil.downloadAndUnzip(
				GameActivity.myActivity, strUrl, strSaveDir, strSaveName,
				(int) fileSize, wifi_only);
	}

	public static int DLCIsAvailableMediaType(int mtype) {
		if (mtype == MT_EXTERNAL) {
			boolean isExternalAvaileble = com.rentevo.lib.download.DlcUtil
					.isExternalAvailable();
			if (isExternalAvaileble) {
				return DLC_RET_SUCCESS;
			} else {
				return DLC_RET_ERROR;
			}
		} else if (mtype == MT_INTERNAL) {
			return DLC_RET_SUCCESS;
		} else if (mtype == MT_ALL) {
			return DLC_RET_SUCCESS;
		}
		return DLC_RET_ERROR;
	}

	public static long DLCGetAvailableMediaSize(int mtype) {
		long size = 0;
		System.out
				.println("DlcUtil.getAvailableExternalMemorySize()="
						+ com.rentevo.lib.download.DlcUtil
								.getAvailableExternalSize());
		System.out
				.println("DlcUtil.getAvailableInternalMemorySize()="
						+ com.rentevo.lib.download.DlcUtil
								.getAvailableInternalSize());
		if (mtype == MT_EXTERNAL) {
			size = com.rentevo.lib.download.DlcUtil.getAvailableExternalSize();
		} else if (mtype == MT_INTERNAL) {
			size = com.rentevo.lib.download.DlcUtil.getAvailableInternalSize();
		}
		return size;
	}

	public static byte[] DLCGetPathOfMediaType(int mtype) {
		if (mtype == MT_EXTERNAL) {
			return com.rentevo.lib.download.DlcUtil.getExternalPath(
					GameActivity.myActivity).getBytes();
		} else if (mtype == MT_INTERNAL) {
			return com.rentevo.lib.download.DlcUtil.getInternalPath(
					GameActivity.myActivity).getBytes();
		}
		return "".getBytes();
	}

	public static void DLCSetPath(String path) {
		com.rentevo.lib.download.DlcUtil.setPath(path);
	}

	public static int getGameID() {
		return com.rentevo.lib.profile.GvProfile.getGameId();
	}

	public static int getGameMarketCode() {
		return com.rentevo.lib.profile.GvProfile.getMarketCode();
	}

	public static int getGameSaleCode() {
		return com.rentevo.lib.profile.GvProfile.getSaleCode();
	}

	public static synchronized boolean deleteFolderRecursive(String strPath) {

		boolean returnFlag = false;
		boolean bCanDeleteFolder = com.rentevo.lib.download.DlcUtil
				.canDeleteFolder(GameActivity.myActivity, strPath);
		if (bCanDeleteFolder) {
			int decompressionUtilRet = com.rentevo.lib.download.DlcUtil
					.deleteFolder(GameActivity.myActivity, strPath);
			if (decompressionUtilRet == 1) {
				if (isEnableNativeLog) {
					System.out
							.println("deleteFolderRecursive complete strPath="
									+ strPath);
				}
				returnFlag = true;
			} else {
				if (isEnableNativeLog) {
					System.out.println("deleteFolderRecursive failed strPath="
							+ strPath);
				}
			}
		}

		// FileDownUtil delete
		bCanDeleteFolder = StorageUtils.deleteExpansion(strPath);
		if (bCanDeleteFolder) {
			int decompressionUtilRet = StorageUtils.makeFolder(true, strPath);
			if (decompressionUtilRet == 1) {
				if (isEnableNativeLog) {
					System.out.println("deleteFolderRecursive FileDownUtil complete strPath="
							+ strPath);
				}
				returnFlag = true;
			} else {
				if (isEnableNativeLog) {
					System.out.println("deleteFolderRecursive FileDownUtil failed strPath="
							+ strPath);
				}
			}
		}

		return returnFlag;
	}

	public static int DLCSaveDataToFile(String strPath, String strFile,
			byte[] data) {
		if (isEnableNativeLog) {
			System.out.println("DLCSaveDataToFile strPath=" + strPath);
			System.out.println("DLCSaveDataToFile strFile=" + strFile);
		}
		String saveFilePath = strPath + strFile;
		File gamePath = new File(strPath, strFile);
		int ret = 0;
		try {
			if (gamePath.exists() || gamePath.createNewFile()) // 존재하거나 새로 생성했으면
			{
				if (gamePath.canWrite()) {
					FileOutputStream out;
					out = new FileOutputStream(saveFilePath, false);
					if (out != null) {
						out.write(data);
						out.flush();
						out.getFD().sync();
						out.close();
						out = null;
					}

				} else {
					if (isEnableNativeLog) {
						System.out
								.println("DLCSaveDataToFile canWrite return false");
					}
					return ret;
				}
			} else {
				if (isEnableNativeLog) {
					System.out.println("DLCSaveDataToFile failed to create new file");
				}
				return ret;
			}
		} catch (Exception e) {
			if (isEnableNativeLog) {
				System.out.println("DLCSaveDataToFile exception occur");
			}
			e.printStackTrace();
			return ret;
		}
		ret = data.length;
		return ret;
	}

	public static byte[] DLCLoadDataFromFile(String strPath, String strFile) {
		if (isEnableNativeLog) {
			System.out.println("DLCLoadDataFromFile strPath=" + strPath);
			System.out.println("DLCLoadDataFromFile strFile=" + strFile);
		}
		File gamePath = new File(strPath, strFile);
		if (gamePath.exists() == false) // 파일이 존재 하지 않으면 리턴
		{
			if (isEnableNativeLog) {
				System.out.println("DLCLoadDataFromFile not exists");
			}
			return null;
		}

		if (gamePath.canRead() == false) // 읽을 수 없으면
		{
			if (isEnableNativeLog) {
				System.out.println("DLCLoadDataFromFile can not read");
			}
			return null;
		}

		byte[] data = null;
		FileInputStream in = null;
		BufferedInputStream buf = null;
		try {
			in = new FileInputStream(gamePath);
			int iFileSize = (int) gamePath.length();
			data = new byte[iFileSize];
			buf = new BufferedInputStream(in);
			int read = buf.read(data);
			buf.close();
			buf = null;
			in.close();
			in = null;
			if (iFileSize != read) {
				if (isEnableNativeLog) {
					System.out
							.println("DLCLoadDataFromFile read size error");
				}
				data = null;
				return null;
			}
		} catch (Exception e) // exception occur
		{
			if (isEnableNativeLog) {
				System.out.println("DLCLoadDataFromFile exception occur");
			}
			try {
				if (buf != null) {
					buf.close();
				}
				buf = null;
				if (in != null) {
					in.close();
				}
				in = null;
			} catch (IOException ex) {
			}
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	public static boolean DLCDeleteFile(String strPath, String strFile) {
		if (isEnableNativeLog) {
			System.out.println("DLCDeleteFile strPath=" + strPath);
			System.out.println("DLCDeleteFile strFile=" + strFile);
		}
		File gamePath = new File(strPath, strFile);
		if (gamePath.exists() == false) {
			return false;
		}
		return gamePath.delete();
	}

	public static int DLCIsFileExist(String strPath, String strFile) {
		if (isEnableNativeLog) {
			System.out.println("DLCIsFileExist strPath=" + strPath);
			System.out.println("DLCIsFileExist strFile=" + strFile);
		}
		FileInputStream in = null;
		File gamePath = new File(strPath, strFile);
		int ret = 0;
		if (gamePath.exists() == false) // 파일이 존재 하지 않으면 리턴
		{
			if (isEnableNativeLog) {
				System.out.println("DLCIsFileExist not exists");
			}
			return ret;
		}

		if (gamePath.canRead() == false) // 읽을 수 없으면
		{
			if (isEnableNativeLog) {
				System.out.println("DLCIsFileExist can not read");
			}
			return ret;
		}

		byte data[] = null;
		BufferedInputStream buf = null;
		try {
			in = new FileInputStream(gamePath);
			int iFileSize = (int) gamePath.length();
			data = new byte[iFileSize];
			buf = new BufferedInputStream(in);
			int read = buf.read(data);
			buf.close();
			buf = null;
			in.close();
			in = null;
			if (iFileSize != read) {
				if (isEnableNativeLog) {
					System.out.println("DLCIsFileExist read size is mismatch");
				}
				return ret;
			}
		} catch (Exception e) // exception occur
		{
			if (isEnableNativeLog) {
				System.out.println("DLCIsFileExist exception occur");
			}
			try {
				if (buf != null) {
					buf.close();
				}
				buf = null;
				if (in != null) {
					in.close();
				}
				in = null;
			} catch (IOException ex) {
			}
			e.printStackTrace();
			return ret;
		}
		ret = data.length;
		return ret;
	}

	public static boolean NexusMakeDirectory(String dirName, int ignore_media) {
		if (isEnableNativeLog) {
			System.out.println("NexusMakeDirectory(...): dirName=" + dirName);
		}
		boolean dirFlag = true;
		File mDir = new File(dirName);
		if (!mDir.exists()) {
			if (mDir.mkdir()) {// 디렉토리 생성
				if (ignore_media != 0) {
					String strNomedia = dirName + "/.nomedia";
					mDir = new File(strNomedia);
					mDir.mkdir();
				}
			} else {
				dirFlag = false;
			}
		}
		return dirFlag;
	}

	public static boolean NexusIsDirectoryExist(String dirName) {
		if (isEnableNativeLog) {
			System.out.println("NexusIsDirectoryExist(...): dirName=" + dirName);
		}
		boolean dirFlag = false;
		File mDir = new File(dirName);
		dirFlag = mDir.exists();
		return dirFlag;
	}

	public static void initHapticVibrator() {
		try {
			if (m_launcher != null) {
				m_launcher = null;
			}
			m_launcher = new com.immersion.uhl.Launcher(
					GameActivity.myActivity);
		} catch (RuntimeException ex) {
			m_launcher = null;
			ex.printStackTrace();
		}
	}

	public static boolean isHapticReady() {
		return (m_launcher != null);
	}

	// Haptic Vibrate
	public static void hapticVibrate(int idx) {
		try {
			if (m_launcher != null) {
				m_launcher.play(idx);
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	// Haptic Stop
	public static void hapticVibrateStop() {
		try {
			if (m_launcher != null) {
				m_launcher.stop();
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	public static boolean isAsiaClient() {
		return com.rentevo.lib.utils.GvUtils
				.isAsiaClient(GameActivity.myActivity);
	}

	public static long toMib(long bytes) {
        return bytes / 1000;
    }

    public static void printMemoryStat() {
        String logTitle = "ArchPlatform[android].logStats() - ";

        String logStats = "";
		logStats = logStats + "\n" + "LoadedClassCount=" + toMib(Debug.getLoadedClassCount());
		logStats = logStats + "\n" + "GlobalAllocSize=" + toMib(Debug.getGlobalAllocSize());
		logStats = logStats + "\n" + "GlobalFreedSize=" + toMib(Debug.getGlobalFreedSize());
		logStats = logStats + "\n" + "GlobalExternalAllocSize=" + toMib(Debug.getGlobalExternalAllocSize());
		logStats = logStats + "\n" + "GlobalExternalFreedSize=" + toMib(Debug.getGlobalExternalFreedSize());


        logStats = logStats + "\n" + "NativeHeapSize=" + toMib(Debug.getNativeHeapSize());
        logStats = logStats + "\n" + "NativeHeapFree=" + toMib(Debug.getNativeHeapFreeSize());
        logStats = logStats + "\n" + "NativeHeapAllocSize=" + toMib(Debug.getNativeHeapAllocatedSize());

        logStats = logStats + "\n" + "ThreadAllocSize=" + toMib(Debug.getThreadAllocSize());

        logStats = logStats + "\n" + "totalMemory()=" + toMib(Runtime.getRuntime().totalMemory());
        logStats = logStats + "\n" + "maxMemory()=" + toMib(Runtime.getRuntime().maxMemory());
        logStats = logStats + "\n" + "freeMemory()=" + toMib(Runtime.getRuntime().freeMemory());

        ActivityManager app = (ActivityManager) GameActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        app.getMemoryInfo(mi);

		logStats = logStats + "\n" + "app.mi.availMem=" + toMib(mi.availMem);
		logStats = logStats + "\n" + "app.mi.threshold=" + toMib(mi.threshold);
		logStats = logStats + "\n" + "app.mi.lowMemory=" + mi.lowMemory;
		logStats = logStats + "\n" + "app.am.getMemoryClass()=" + app.getMemoryClass();

        Debug.MemoryInfo dmi = new Debug.MemoryInfo();
        Debug.getMemoryInfo(dmi);
		logStats = logStats + "\n" + "dbg.mi.dalvikPrivateDirty=" + toMib(dmi.dalvikPrivateDirty);
		logStats = logStats + "\n" + "dbg.mi.dalvikPss=" + toMib(dmi.dalvikPss);
		logStats = logStats + "\n" + "dbg.mi.dalvikSharedDirty=" + toMib(dmi.dalvikSharedDirty);
		logStats = logStats + "\n" + "dbg.mi.nativePrivateDirty=" + toMib(dmi.nativePrivateDirty);
		logStats = logStats + "\n" + "dbg.mi.nativePss=" + toMib(dmi.nativePss);
		logStats = logStats + "\n" + "dbg.mi.nativeSharedDirty=" + toMib(dmi.nativeSharedDirty);
		logStats = logStats + "\n" + "dbg.mi.otherPrivateDirty=" + toMib(dmi.otherPrivateDirty);
		logStats = logStats + "\n" + "dbg.mi.otherPss" + toMib(dmi.otherPss);
		logStats = logStats + "\n" + "dbg.mi.otherSharedDirty=" + toMib(dmi.otherSharedDirty);

        Log.i("Nexus", logTitle + logStats);
    }
    
    public static void serviceList(){
    	ActivityManager actMng = (ActivityManager) GameActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningServiceInfo> RunningTask = actMng.getRunningServices(50);

    	for(int i = 0;i<RunningTask.size();i++){
    	      ActivityManager.RunningServiceInfo ar = RunningTask.get(i);
    	      if (isEnableNativeLog) {
				Log.d("run service","Package Name : "+ar.service.getPackageName());
			}
    	}
	}
    
    public static void processList(){
    	ActivityManager actMng = (ActivityManager) GameActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> RunningTask = actMng.getRunningAppProcesses();

    	for(int i = 0;i<RunningTask.size();i++){
    	      ActivityManager.RunningAppProcessInfo ar = RunningTask.get(i);
    	      if (isEnableNativeLog) {
				Log.d("run Process","Package Name : "+ar.processName);
			}
    	}
	}

    public static void printDevMemStat() {
		ActivityManager am = (ActivityManager) GameActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);

		if (isEnableNativeLog) {
			Log.i("Nexus", " memoryInfo.availMem " + outInfo.availMem
					+ "\n");
			Log.i("Nexus", " memoryInfo.lowMemory " + outInfo.lowMemory
					+ "\n");
			Log.i("Nexus", " memoryInfo.threshold " + outInfo.threshold
					+ "\n");
		}

		List<ActivityManager.RunningAppProcessInfo> pids = am
				.getRunningAppProcesses();
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : pids) {
			pidMap.put(runningAppProcessInfo.pid,
					runningAppProcessInfo.processName);
		}

		Collection<Integer> keys = pidMap.keySet();

		for (int key : keys) {
			int pids2[] = new int[1];
			pids2[0] = key;

			Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids2);
			for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
				Log.i("Nexus",
						String.format(
								"** MEMINFO in pid %d [%s] **\n",
								pids2[0], pidMap.get(pids2[0])));
				Log.i("Nexus",
						" pidMemoryInfo.getTotalPrivateDirty(): "
								+ pidMemoryInfo.getTotalPrivateDirty()
								+ "\n");
				Log.i("Nexus", " pidMemoryInfo.getTotalPss(): "
						+ pidMemoryInfo.getTotalPss() + "\n");
				Log.i("Nexus",
						" pidMemoryInfo.getTotalSharedDirty(): "
								+ pidMemoryInfo.getTotalSharedDirty() + "\n");
			}

		}
    }

    public static void printMemoryTotalSize(){
		MemoryStat[] memoryStats = new MemoryStat[1];

		memoryStats[0] = new MemoryStat();
		memoryStats[0].readMemInfo();
		
		Log.i("Nexus", "printMemoryTotalSize : "+memoryStats[0].getMemTotal()+"\n");
    }

    public static void printMemoryInfo(){
    	printMemoryStat();
    	printDevMemStat();  
    	printMemoryTotalSize();
    }
    
    public static long getMemTotalSize(){
    	MemoryStat[] memoryStats = new MemoryStat[1];

		memoryStats[0] = new MemoryStat();
		memoryStats[0].readMemInfo();
    	return memoryStats[0].getMemTotal();
    }
    
    public static long getMemFreeSize(){
    	long ret = 0;
    	ActivityManager am = (ActivityManager) GameActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		ret = outInfo.availMem;
    	
    	return ret;
    }
    
    public static long getMemThreshold(){
    	long ret = 0;
    	ActivityManager am = (ActivityManager) GameActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		ret = outInfo.threshold;
    	
    	return ret;
    }
    
    public static boolean getMemLowMemory(){
    	boolean ret = false;
    	ActivityManager am = (ActivityManager) GameActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		ret = outInfo.lowMemory;
    	
    	return ret;
    }
    
    public static long getMemNativeHeapSize(){
    	return Debug.getNativeHeapSize();
    }
    
    public static long getMemNativeHeapFreeSize(){
    	return Debug.getNativeHeapFreeSize();
    }
    
    public static long getMemNativeHeapAllocatedSize(){
    	return Debug.getNativeHeapAllocatedSize();
    }
    
    public static long getMemVMMemory(){
    	long ret = 0;
    	ActivityManager am = (ActivityManager) GameActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ret = am.getMemoryClass();
    	
    	return ret;
    }
        
	public static void ShowGoogleAchievement(){
		mHandler.post(new ShowGoogleAchievementTask());
	}
	
	public static void UnlockGoogleAchievement(int achieveId) {
		mHandler.post(new UnlockGoogleAchievementTask(achieveId));
	}
    
	public static boolean IsGoogleSignedIn(){
		return SkeletonLauncher.gameServices.isGoogleSignedIn();
	}
	
    public static void LoginGooglePlus(){
    	   
		 mHandler.post(new LoginGooglePlusTask());
		 
    }
    
    public static void sendSMS(String strStr){
    	((SkeletonUIControllerView) GameActivity.uiViewControll).shareBySms(strStr);
    }
    
    public static void sendEmail(String subject, String body){
    	((SkeletonUIControllerView) GameActivity.uiViewControll).sendEmail(subject,body);
    }
    
    
    public static void sendAdjustEventTracking(String strEvent, double dCost, String strCurrency){
    	System.out.println("==== Native.java sendAdjustEventTracking strEvent = "+strEvent);
    	System.out.println("==== Native.java sendAdjustEventTracking revenue = "+dCost);
    	System.out.println("==== Native.java sendAdjustEventTracking currency = "+strCurrency);

    	SkeletonLauncher.gameServices.sendAdjustEvent(strEvent, dCost, strCurrency);
    }

    public static void sendMATEventTracking(String strEvent, double dCost, String strCurrency){
    	System.out.println("==== Native.java sendMATEventTracking strEvent = "+strEvent);
    	System.out.println("==== Native.java sendMATEventTracking revenue = "+dCost);
    	System.out.println("==== Native.java sendMATEventTracking currency = "+strCurrency);

    	SkeletonLauncher.gameServices.sendMatEvent(strEvent, dCost, strCurrency);
    }

    public static byte[] getCountryCode(){
    	return SkeletonLauncher.gameServices.getCountryCode().getBytes();
    }

    public static void sendPartyTrackPayment(String strItemName, double dCost, String strCurrency){
    	System.out.println("==== Native.java sendPartyTrackPayment strItemName = "+strItemName);
    	System.out.println("==== Native.java sendPartyTrackPayment revenue = "+dCost);
    	System.out.println("==== Native.java sendPartyTrackPayment currency = "+strCurrency);

    	SkeletonLauncher.gameServices.sendPartyTrackPayment(strItemName, dCost, strCurrency);
    }

    public static byte[] getMCC(){
    	if(SkeletonLauncher.gameServices.getMcc() == null){
    		return "".getBytes();
    	}else {
    		return SkeletonLauncher.gameServices.getMcc().getBytes();
    	}
    	
    }

    public static boolean IsRooting(){
		boolean isRooted = false;

		try{
			Runtime.getRuntime().exec("su");
			isRooted = true;
		}catch(Exception e){}

		if(!isRooted){
			String sd = "";
			File[] existFile = createFiles(
					sd + "/system/bin/su"
					,sd + "/system/xbin/su"
					,sd + "/system/app/SuperUser.apk"
					,sd + "/data/data/com.noshufou.android.su");

			isRooted = checkRootingFiles(existFile);
		}

		return isRooted;
	}
 
	private static File[] createFiles(String... path){
		File[] files = new File[(path.length)];
		for(int i=0; i<path.length; i++){
			files[i] = new File(path[i]);
		}
		return files;
	}
 
	private static boolean checkRootingFiles(File... path){
		boolean result = false;
		for(File file : path){
			if(file != null && file.exists() && file.isFile()){
				result = true;
				break;
			}
		}
		return result;
	}

	public static void setXigncodeUserInfo(String userid){
		SkeletonLauncher.gameServices.setXigncodeUserInfo(userid);

	}

	public static byte[] getXigncodeCookie(String cookieStr){
		return SkeletonLauncher.gameServices.getXigncodeCookie(cookieStr).getBytes();
	}

}
