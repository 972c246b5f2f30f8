/*
 * Gathers static helpers for the game's native layer: text conversion between EUC-KR and UTF-8,
 * memory and vibration utilities, a toast popup, and several file access schemes. Most helpers
 * read the shared myActivity, so it must be assigned first. Handle-based files keep their streams
 * in g_FileMap under ascending integer handles from ccgxOpenFile until ccgxCloseFile. The
 * whole-file save and load helpers can share one direct ByteBuffer prepared by ccgxInitNIOBuffer,
 * and asset reads go through a single shared stream opened by ccgxOpenAssetFile.
 */
package org.rentevo.CCGXNative;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.download.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class CCGXNative 
{	
	private static final boolean ccgx_debug_touch = false;
	public static Activity		 myActivity;
	
	public static native void 	 ccgxInitializeJNI();
	public static native int[]	 ccgxNativeGetEGLConfiguration();
	public native static boolean ccgxCheckLoadedGameLibrary();
	public static native void	 ccgxNativeHandleCletEvent(int action, int x, int y);
	
	public static native void	ccgxNativeOnTouchBegin(int id, float x, float y);
	public static native void	ccgxNativeOnTouchMove(int id, float x, float y);
	public static native void	ccgxNativeOnTouchEnd(int id, float x, float y);
	public static native void	ccgxNativeOnTouchCancel(int id, float x, float y);
	
	public static Vibrator	vibrator;
	public static Toast 	myToast;
	
	/**
	 * Probes the native library with one native call. A missing library surfaces as
	 * UnsatisfiedLinkError and is rethrown as an unchecked RuntimeException, with the original
	 * error as its cause.
	 */
	public static boolean ccgxIsLoaded()
	{
		try
		{
			return ccgxCheckLoadedGameLibrary();
		}
		catch (UnsatisfiedLinkError ule)
		{
			throw new RuntimeException("Game library not found!", ule);
		}
	}
	
	/**
	 * Requires myActivity, and ccgxVibrate uses the vibrator obtained here, so this must run
	 * before any vibration.
	 */
	public static void ccgxInitVibrator()
	{
		vibrator = (Vibrator) myActivity.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Index 0 holds the JVM's current total heap, 1 the free part of it, and 2 the maximum it may
	 * grow to, all in bytes.
	 */
	public static long [] ccgxMemoryStatus()
	{
		long[] memorystatus = new long[3];
		
		memorystatus[0] = Runtime.getRuntime().totalMemory();
		memorystatus[1] = Runtime.getRuntime().freeMemory();
		memorystatus[2] = Runtime.getRuntime().maxMemory();
		
		return memorystatus;
	}
	
    /**
     * time is scaled by 200 into milliseconds and truncated to int, e.g. 1.5 gives 300 ms.
     */
    public static void ccgxVibrate(float time)
    {
    	vibrator.vibrate((int) (time * 200.0f));
    }
    
    /**
     * Decodes the bytes as EUC-KR and re-encodes them as UTF-8; returns null if either charset is
     * unsupported.
     */
    public static byte[] ccgxANSIToUTF8(byte[] ksc5601Byte)
    {
    	byte[] utf8Byte = null;
    	String ksc5601Str = null;

    	try 
    	{
	    	ksc5601Str	= new String(ksc5601Byte, "EUC-KR");
			utf8Byte	= ksc5601Str.getBytes("UTF-8");
		} 
    	catch (UnsupportedEncodingException e) 
    	{
			e.printStackTrace();
		}
    	
    	return utf8Byte;
    }
    
    /**
     * Inverse of ccgxANSIToUTF8; characters with no EUC-KR mapping become the charset's default
     * replacement bytes from getBytes.
     */
    public static byte[] ccgxUTF8ToANSI(byte[] utf8Byte)
    {
    	byte[] ksc5601Byte = null;
    	String ksc5601Str = null;

    	try 
    	{
	    	ksc5601Str	= new String(utf8Byte, "UTF-8");
			ksc5601Byte	= ksc5601Str.getBytes("EUC-KR");
		} 
    	catch (UnsupportedEncodingException e) 
    	{
			e.printStackTrace();
		}
    	
    	return ksc5601Byte;
    }
    
    /**
     * Counts UTF-16 chars, not bytes: the bytes are decoded with the platform default charset,
     * UTF-8 on Android, so a three-byte Hangul syllable counts as 1.
     */
    public static int ccgxUTF8Length(byte[] utf8Byte)
    {
    	String utf8Str = null;
    	
    	try	
    	{
	    	utf8Str	= new String(utf8Byte);
    	}
    	catch (NullPointerException npe)
    	{
    		npe.printStackTrace();
    	}
    	
    	return utf8Str.length();
    }
    
    /**
     * start and len are in decoded characters, not bytes. For example, the bytes of a
     * three-syllable word with start 1 and len 1 return the three UTF-8 bytes of the middle
     * syllable. A span past the end throws from substring.
     */
    public static byte[] ccgxUTF8SubStr(byte[] utf8Byte, int start, int len)
    {
    	String utf8Str = null;
    	
    	try	
    	{
	    	utf8Str	= new String(utf8Byte);
    	}
    	catch (NullPointerException npe)
    	{
    		npe.printStackTrace();
    	}
    	
    	return (utf8Str.substring(start, start + len)).getBytes();
    }
    
    // JNI Test Method
    public static int ccgx_JNITest_AddAB(int a, int b)
    {
    	return a + b;
    }
    
	public static void ccgxGC()
	{
		System.gc();
	}
	
	/**
	 * Runs dumpsys meminfo for this process and logs its output under the CCGX-MEMINFO tag, one
	 * log entry per output line; any failure is logged instead of thrown.
	 */
	public static void ccgxMemInfoLog(boolean isDetail)
	{
		Runtime rt		= Runtime.getRuntime();
        int		pid		= android.os.Process.myPid();
        String	line;
        
        try 
        {
            // use shell command.
            Process process		= rt.exec("dumpsys meminfo " + pid);
            BufferedReader br	= new BufferedReader(new InputStreamReader(process.getInputStream()));
            int lineCount		= 0;
            
            while (true)
            {
            	line = br.readLine();
            	if (line == null)
            		break;

            	if (false == isDetail)
            		Log.d("CCGX-MEMINFO", line);
            	else
	            	// print Total, Dalvik Heap, Native Heap
	            	if (isDetail && lineCount >= 2 && lineCount <= 10)
	            		Log.d("CCGX-MEMINFO", line);
            	lineCount++;
            }

            br.close();
        } catch (Exception ex) {
        	Log.d("CCGX-MEMINFO", ex.toString());
        }
	}

	/**
	 * Forwards to Natives with pointer id 0.
	 */
	public static void ccgxCallNexusHandleCletEvent(int event, int x, int y)
	{
		Natives.handleCletEvent(event, x, y, 0);
	}
	
	
	/**
	 * Reuses the shared toast from CCGXActivity.onCreate. If that toast does not exist or is on
	 * screen right now, the message is dropped rather than queued.
	 */
	public static void ccgxShowPopup(String message)
	{
		if (	myToast != null && (myToast.getView() == null || myToast.getView().isShown() == false)) 
		{
			
			myToast.setText(message);
			myToast.show();
			
		}
	}
	
	/**
	 * Milliseconds since boot, counting deep sleep, so the value keeps rising even when the wall
	 * clock is changed.
	 */
	public static long ccgxElapsedRealTime() 
	{ 
		return  android.os.SystemClock.elapsedRealtime();
		
	}
	
	//=================================================================================
	// CCGXFileAD
	//=================================================================================
	private static int			g_FileIndex			= 1;
	/**
	 * Maps an Integer handle to a five-slot array: 0 holds the File, 1 its FileOutputStream, 2 its
	 * FileInputStream, 3 the buffered output wrapper and 4 the buffered input wrapper. Slots 1 and
	 * 3, or 2 and 4, are null when the file lacks that permission. The map is created lazily on
	 * the first successful open.
	 */
	private static Map			g_FileMap			= null;
	/**
	 * Size in bytes used the next time the shared direct buffer is allocated.
	 */
	private static int			g_ioBufferCapacity	= 10240;
	private static ByteBuffer 	g_ioBuffer;
	
	/**
	 * Returns a handle of 1 or more on success and 0 on failure. path selects the base directory
	 * as in the switch below, and the file is created if it is absent. Handles are issued in
	 * ascending order and are not reused.
	 */
	public static int ccgxOpenFile(String fileName, int path)
	{
		Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ")");
		
		// Because the handle counter starts at 1, 0 stays free to signal failure; a counter that
		// has wrapped past the int range stops here.
		if (g_FileIndex < 1)
		{
			Log.d("CCGXFileAD", "Wrong initial file index! (" + g_FileIndex + ")");
			return 0;
		}
		
		try
		{
			Object[] 			tmpStreams	= new Object[5];
			File filesDir	= myActivity.getFilesDir();
			File path2		= null;

			// 1: external storage, 2: public downloads, otherwise: internal files
			switch (path)
			{
			case 1:
				path2 = Environment.getExternalStorageDirectory();
				break;
			case 2:
				path2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				break;
			default:
				path2 = filesDir;
				break;				
			}
			
			Log.d("CCGXFileAD", "path = " + path2);
			Log.d("CCGXFileAD", "path.getAbsolutePath() = " + path2.getAbsolutePath());
			
			// make file
			tmpStreams[0]	= new File(path2.getAbsolutePath(), fileName);
			File tmpFile	= (File) tmpStreams[0];
			
			// check file is exist and create/alloc new file.
			if (	tmpFile.exists() == false)
			{
				if (tmpFile.createNewFile() == false)
					return 0;
				Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - Create New File.");
			}
			else
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - Exist File.");
			}
			
			// alloc output file stream
			if (	tmpFile.canWrite())
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - Writable");
				// FileOutputStream without append truncates the file, so any earlier content is
				// discarded when the file is opened writable.
				tmpStreams[1]	= new FileOutputStream(tmpFile);
				tmpStreams[3]	= new BufferedOutputStream((FileOutputStream) tmpStreams[1]);
			}
			else
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - None writable");
				tmpStreams[1]	= null;
				tmpStreams[3]	= null;
			}
			
			// alloc input file stream
			if (	tmpFile.canRead())
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - Readable");
				tmpStreams[2]	= new FileInputStream(tmpFile);
				tmpStreams[4]	= new BufferedInputStream((FileInputStream) tmpStreams[2]);
			}
			else
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - None readable");
				tmpStreams[2]	= null;
				tmpStreams[4]	= null;
			}
			
			// add data to file map.
			if (g_FileMap == null)
			{
				g_FileMap	= new HashMap();
				Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - Create New FileMap Object.");
			}
			else
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - Already Exist FileMap Object.");
			}
			
			// The entry is stored under the current counter value, which is incremented only on
			// return. For example, the first open stores and returns 1, and the next open gets 2.
			g_FileMap.put(g_FileIndex, tmpStreams);
		}
		catch (Exception e) 
		{
			Log.d("CCGXFileAD", "### ccgxOpenFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			
			return 0;
		}
		
		Log.d("CCGXFileAD", "ccgxOpenFile(" + fileName + ") - currentFileHandle = " + g_FileIndex);
		
		return g_FileIndex++;
	}	

	
	/**
	 * Closing each buffered wrapper also closes the file stream beneath it. The entry is removed
	 * even if closing threw, and an unknown handle is ignored.
	 */
	public static void ccgxCloseFile(int fileHandle)
	{
		Log.d("CCGXFileAD", "ccgxCloseFile(" + fileHandle + ") - begin");
		
		Object[]			tmpStreams	= (Object[]) g_FileMap.get(fileHandle);
		if (tmpStreams != null)
		{
			BufferedOutputStream bos	= (BufferedOutputStream) tmpStreams[3];
			BufferedInputStream  bis	= (BufferedInputStream)  tmpStreams[4];
			
			try
			{
				if (bos != null)
					bos.close();
				if (bis != null)
					bis.close();
			}
			catch (Exception e) 
			{
				Log.d("CCGXFileAD", "### ccgxCloseFile: exception occur! (" + e + ") ###");
				e.printStackTrace();
			}
			
			// cleanup memory for file handle.
			g_FileMap.remove(fileHandle);
			Log.d("CCGXFileAD", "ccgxCloseFile(" + fileHandle + ") - end");
		}
	}
	
	
	/**
	 * Returns data.length after writing, or 0 when the handle is unknown, the file is not
	 * writable, or the write fails.
	 */
	public static int ccgxWriteFile(int fileHandle, byte[] data)
	{
		Log.d("CCGXFileAD", "ccgxWriteFile(" + fileHandle + ", " + data + ") - begin");
		
		Object[]			tmpStreams	= (Object[]) g_FileMap.get(fileHandle);
		if (tmpStreams == null || tmpStreams[3] == null)
		{
			// error: none writable stream!
			return 0;
		}
		
		BufferedOutputStream bos	= (BufferedOutputStream) tmpStreams[3];
		
		try
		{
			bos.write(data);
			// Flushing after each write pushes the bytes to the file now instead of holding them
			// until close.
			bos.flush();
		}
		catch (Exception e) 
		{
			Log.d("CCGXFileAD", "### ccgxWriteFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			
			return 0;
		}
		
		Log.d("CCGXFileAD", "ccgxWriteFile(" + fileHandle + ", " + data + ") - end");
		
		return data.length;
	}
	
	/**
	 * A single read call fills a new array of size bytes. Any result other than exactly size
	 * bytes, including -1 at end of file, yields null.
	 */
	public static byte[] ccgxReadFile(int fileHandle, int size)
	{
		Log.d("CCGXFileAD", "ccgxReadFile(" + fileHandle + ", " + size + ") - begin");
		
		Object[]			tmpStreams	= (Object[]) g_FileMap.get(fileHandle);
		if (tmpStreams == null || tmpStreams[4] == null)
		{
			// error: none readable stream!
			return null;
		}

		BufferedInputStream bis	= (BufferedInputStream)  tmpStreams[4];
		byte[] data				= new byte[size];
		int readSize			= 0;
		
		try
		{
			readSize = bis.read(data);
		}
		catch (IOException e) 
		{
			Log.d("CCGXFileAD", "### ccgxReadFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			
			return null;
		}
		
		if (readSize != size) 
		{
			Log.d("CCGXFileAD", "ccgxReadFile(" + fileHandle + ", " + size + ") - readSize(" + readSize + ") != length(" + size + ")");
			return null;
		}
		
		Log.d("CCGXFileAD", "ccgxReadFile(" + fileHandle + ", " + size + ") - end");
		
		return data; 
	}
	
	//=================================================================================
	// CCGXDFileAD
	//=================================================================================
	private static String g_strSDCardFolderName;
	
	public static void ccgxSetSDCardFolderName(String sdcardFolderName)
	{
		g_strSDCardFolderName = sdcardFolderName;
	}
	
	/**
	 * pathID 1 resolves to the StorageUtils root, creating it with mkdir if missing; mkdir makes
	 * only the last level, and if it fails the external storage root is used instead. Every other
	 * value gives the app's internal files directory.
	 */
	public static File ccgxGetPath(int path)
	{
		File path2 = myActivity.getFilesDir();	// 0: CCGX_FILE_DEFAULT 
		
		if ( path == 1)	// 1: CCGX_FILE_DOWNLOADABLE
		{
			path2 = new File(StorageUtils.getStorageRootPath());

			if (!path2.exists() && path2.mkdir() != true)
			{
				Log.d("CCGXDFileAD", "ccgxGetPath() - Make directory faild!");
				path2 = Environment.getExternalStorageDirectory();
			}
		}
		
		return path2;
	}
	
	/**
	 * Returns the previous capacity, or -1 for a non-positive size, in which case nothing changes.
	 * Dropping g_ioBuffer makes the next ccgxInitNIOBuffer allocate at the new size.
	 */
	public static int ccgxSetNIOBufferCapacity(int bufferSize)
	{
		if (bufferSize <= 0)
			return -1;

		int oldBufferCap	= g_ioBufferCapacity;
		
		g_ioBufferCapacity	= bufferSize;
		g_ioBuffer			= null;
		
		return oldBufferCap;
	}
	
	/**
	 * Allocates the buffer once and then reuses it. Each later call rewinds to the mark left by
	 * the previous call and marks that position again, so repeated calls start at position 0
	 * unless a caller moves the mark. The limit is not changed here.
	 */
	public static ByteBuffer ccgxInitNIOBuffer()
	{
		if (g_ioBuffer == null)
			g_ioBuffer = ByteBuffer.allocateDirect(g_ioBufferCapacity);
		else
			g_ioBuffer.reset();
		
		Log.d("CCGXFileAD", "        ByteBuffer(" + g_ioBuffer + ")");
		
		g_ioBuffer.mark();
		return g_ioBuffer;
	}
	
	/**
	 * Returns the position to the mark set by ccgxInitNIOBuffer, e.g. after a put or a read, so
	 * the same bytes can then be written out or copied.
	 */
	public static void ccgxResetNIOBuffer()
	{
		if (g_ioBuffer == null)
			Log.d("CCGXFileAD", "        ByteBuffer is null!");
		else
			g_ioBuffer.reset();
	}
	
	/**
	 * Returns data.length on success, -6 if the file cannot be created, -7 if it is not writable,
	 * and -5 on any exception. strPathName is appended to the root path with no separator added
	 * here.
	 */
	public static int ccgxSaveFile(String strPathName, byte[] data, int length)
    {
    	String absolutePath = ccgxGetRootPath(length);
		String absolutePathName = new StringBuilder(String.valueOf(absolutePath)).append(strPathName).toString();
		System.out.println("ccgxSaveFile(): strPathName=" + strPathName);
		System.out.println("ccgxSaveFile(): absolutePath=" + absolutePath);
		System.out.println("ccgxSaveFile(): absolutePathName=" + absolutePathName);
		
		// alloc file object.
		File file1	= new File(absolutePathName);
		
		// file streams.
		FileOutputStream fos		= null;
		BufferedOutputStream bos	= null;
		
		try
		{
			// check file is exist and create/alloc new file.
			if (	file1.exists() == false)
			{
				if (file1.createNewFile() == false)
					return -6;
			}
			
			// alloc output file stream
			if (	file1.canWrite() == false)
				return -7;
			
			fos = new FileOutputStream(file1);
			bos = new BufferedOutputStream(fos);

			bos.write(data);
			bos.flush();
			bos.close();
		}
		catch (Exception e) 
		{
			Log.d("CCGXFileAD", "### ccgxSaveFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			
			return -5;
		}
		
        return data.length;
    }
	
	/**
	 * Returns null for a type outside 0 to 1. Type 1 returns the StorageUtils root unchanged while
	 * external media is mounted. Otherwise, and for type 0, it returns the internal files
	 * directory with a trailing slash, e.g. ending in files/.
	 */
	public static String ccgxGetRootPath(int type)
	{
		String absolutePath = null;

       	if ( type < 0 || type > 1) return absolutePath;	
        
        {
        	// 0: Internal
	        File sdcard	= myActivity.getFilesDir();
	        
	        if (type == 1)	// 1: External
	        {
	        	absolutePath = StorageUtils.getStorageRootPath();
	        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	            {
					return absolutePath;
	            }
	        	else
	        	{
	        		sdcard = myActivity.getFilesDir();
	        	}
	        }
	        
			absolutePath = new StringBuilder(sdcard.getAbsolutePath()).append("/").toString();
		
	        System.out.println("ccgxGetRootPath(" + type + "): root=" + absolutePath);
        }
        
        return absolutePath;
	}
	
	/**
	 * Returns true if the directory under the type's root already exists or mkdirs creates it;
	 * returns false if the root is null or creation fails.
	 */
	public static boolean ccgxMakeDirectory(String dirName, int type, int hideMedia)
	{
		System.out.println("ccgxMakeDirectory(...): dirName=" + dirName);
		boolean isSuccess = false;
		
		String rootPath = ccgxGetRootPath(type);
       
        if (rootPath != null)
        {
	        String absolutePath = new StringBuilder(rootPath).append(dirName).toString();
	        
	        System.out.println("ccgxMakeDirectory(...): strPathName=" + absolutePath);
	        
	        File folderPath = new File(absolutePath);
	        
	        if (folderPath.exists() == false)
	        {
		        if (folderPath.mkdirs())
		        {
		        	// When hideMedia is non-zero, a .nomedia entry is made inside the new
		        	// directory with mkdirs; its result does not change the return value.
		        	if (hideMedia != 0)
		        	{
		        		String noMediaPath = new StringBuilder(absolutePath).append("/.nomedia").toString();
		        		File filePath = new File(noMediaPath);
		        		filePath.mkdirs();
		        	}
		        	
		        	isSuccess = true;
		        }
	        }
	        else
	        {
	        	isSuccess = true;
	        }
	    }
        
        return isSuccess;
	}
	
    //=================================================================================
 	// Other Class File Access Wrapper Method
 	//=================================================================================
    public static int ccgxSaveDataToFile(String fileName, byte[] data, int pathID, boolean isUsingNIO)
    {
    	// Returns data.length on success and 0 on every failure: a file that cannot be created, a
    	// file that is not writable, or an exception. An existing file is overwritten, not
    	// appended to.
    	int dataSize = 0;
    	File path	 = ccgxGetPath(pathID);
    	File file1	 = new File(path.getAbsolutePath(), fileName);
    	
		try
		{
			// check file is exist and create/alloc new file.
			if (		file1.exists() == false)
			{
				if (	file1.createNewFile() == false)
					return dataSize;
			}
			
			// alloc output file stream
			if (		file1.canWrite())
			{
				FileOutputStream fos	= new FileOutputStream(file1);
				if (	isUsingNIO)
				{
					// The data is put at the marked position, and the position is then reset to
					// that mark, so the channel write starts from there at file offset 0. Data
					// longer than the remaining space, e.g. over 10240 bytes with the default
					// capacity, throws BufferOverflowException, which the catch below turns into
					// 0.
					ByteBuffer buf	= ccgxInitNIOBuffer();
					buf.put(data);
					ccgxResetNIOBuffer();
					FileChannel fc	= fos.getChannel();
					fc.write(buf, 0);
					fc.close();
				}
				else
				{
					BufferedOutputStream bos= new BufferedOutputStream(fos);
					bos.write(data);
					bos.flush();
					bos.close();
				}
			}
			else
			{
				// return error: can not writable!
				return dataSize;
			}
		}
		catch (Exception e) 
		{
			Log.d("CCGXFileAD", "### ccgxSaveDataToFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			
			return dataSize;
		}
		
		dataSize = data.length;
		return dataSize;
    }
    
    /**
     * Returns the whole file, or null when it is missing or unreadable, when one read does not
     * return exactly its length, or on any exception. The file length is cast to int.
     */
    public static byte[] ccgxLoadDataFromFile(String fileName, int pathID, boolean isUsingNIO)
    {
    	byte[] data = null;
    	File path	= ccgxGetPath(pathID);
    	File file1	= new File(path.getAbsolutePath(), fileName);
    	
    	if (file1.exists() == false || file1.canRead() == false)
    	{
    		// return error: 
    		return data;
    	}
    	
    	try 
    	{
			FileInputStream fis	= new FileInputStream(file1);
			
			int fileSize	= (int) file1.length();
			data			= new byte[fileSize];

			// load file as NIO or IO.
			if (	isUsingNIO)
			{
				// initialize buffer and read file contents. (read from file descriptor)
				ByteBuffer buf	= ccgxInitNIOBuffer();
				FileChannel fc	= fis.getChannel();
				// One channel read fills the shared buffer from file offset 0. With the default
				// 10240-byte capacity, a larger file reads short and the size check below returns
				// null.
				int readSize	= fc.read(buf, 0);
				fc.close();		// close file descriptor.

				// check read file size.
				ccgxResetNIOBuffer();
				if (		fileSize != readSize) 
				{
					// return error: 
					return null;
				}
				
				buf.get(data);
			}
			else
			{
				BufferedInputStream bis	= new BufferedInputStream(fis);
				int readSize	= bis.read(data);
				bis.close();
				
				if (	fileSize != readSize)
				{
					// return error: 
					return null;
				}
			}
		} 
    	catch (Exception e) 
    	{
    		Log.d("CCGXFileAD", "### ccgxLoadDataFromFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			data = null;
		}
    	
    	return data;
    }
    
    /**
     * Returns the length in bytes cast to int, or 0 if the file does not exist, so an empty file
     * and a missing one give the same result.
     */
    public static int ccgxGetFileSize(String fileName, int pathID)
    {
    	int fileSize = 0;
		Log.d("CCGXFileAD", "ccgxLoadDataFromFile(" + fileName + ") - begin...");
    	File path	= ccgxGetPath(pathID);
    	File file1	= new File(path.getAbsolutePath(), fileName);

    	if (file1.exists() == false)
    	{
        	Log.d("CCGXFileAD", "'" + fileName + "' file is not exist!");
    		// return error: 
    		return fileSize;
    	}
    	
    	fileSize = (int) file1.length();
		Log.d("CCGXFileAD", "ccgxLoadDataFromFile(" + fileName + ") - end.");
    	
		return fileSize;	
    }
    
    /**
     * Returns false both for a missing file and for a failed delete.
     */
    public static boolean ccgxDeleteFile(String fileName, int pathID)
    {
		Log.d("CCGXFileAD", "ccgxDeleteFile(" + fileName + ") - begin...");
    	boolean isDeleted	= false;
    	File path			= ccgxGetPath(pathID);
    	File file1			= new File(path.getAbsolutePath(), fileName);

    	if (file1.exists() == false)
    	{
        	Log.d("CCGXFileAD", "'" + fileName + "' file is not exist!");
    		return isDeleted;
    	}
    	else
    	{
    		isDeleted = file1.delete();
    		Log.d("CCGXFileAD", "ccgxDeleteFile(" + fileName + ") - result=" + isDeleted);
    	}
    	
		Log.d("CCGXFileAD", "ccgxDeleteFile(" + fileName + ") - end.");
    	
		return isDeleted;
    }
    
    /**
     * Only checks existence, so a directory with that name also counts.
     */
    public static boolean ccgxIsFileExist(String fileName, int pathID)
    {
		Log.d("CCGXFileAD", "ccgxIsFileExist(" + fileName + ") - begin...");
    	File path	= ccgxGetPath(pathID);
    	File file1	= new File(path.getAbsolutePath(), fileName);

		Log.d("CCGXFileAD", "ccgxIsFileExist(" + fileName + ") - end.");
    	
		return (file1.exists() == false ? false : true);
    }
    
    /**
     * Resolves the same base directory as the other pathID helpers and returns it as a string.
     */
    public static String ccgxGetDirectoryString(int pathID)
    {
		Log.d("CCGXFileAD", "ccgxGetDirectoryString() - begin...");
    	File path	= ccgxGetPath(pathID);

		Log.d("CCGXFileAD", "ccgxGetDirectoryString() - end.");
    	
		return path.toString();
    }
    
    //=================================================================================
 	// Assets Access Wrapper Method
 	//=================================================================================
    private static InputStream assetInputStream = null;
    
    public static AssetManager ccgxGetAssetManager()
    {
    	return myActivity.getApplication().getAssets();
    }
    
    /**
     * Closes any previously opened asset first, so at most one asset stream is open at a time.
     * Returns false if the open threw.
     */
    public static boolean ccgxOpenAssetFile(String fileName)
    {
    	ccgxCloseAssetFile();
    	
    	AssetManager assetManager = myActivity.getApplication().getAssets(); 

    	try 
    	{
    		assetInputStream = assetManager.open(fileName);
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
		}
    	
    	return (assetInputStream == null ? false : true);
    }
    
    public static void ccgxCloseAssetFile()
    {
    	if (	assetInputStream != null)
    	{
    		try 
        	{
				assetInputStream.close();
				assetInputStream = null;
			} 
        	catch (IOException e) 
        	{
				e.printStackTrace();
			}
    	}
    }

    /**
     * Reports available() on the open asset stream as its size, or 0 when no stream is open or the
     * call throws.
     */
    public static int ccgxGetAssetFileSize()
    {
    	int fileSize = 0;
    	
       	if (	assetInputStream != null)
    	{
        	try 
        	{
				int available = assetInputStream.available();
				assetInputStream.reset();
				fileSize = available;
			} 
        	catch (IOException e) 
        	{
			}
    	}
    	
    	return fileSize;
    }
    
    /**
     * Needs an open asset stream. A fileSize of 0 or less reads the available() count instead. The
     * result is null unless a single read returns exactly that many bytes.
     */
    public static byte[] ccgxGetAssetFileData(int fileSize)
    {
    	byte[] data = null;
    	
        try 
        {
        	int length = fileSize; 
        	
        	if (	fileSize <= 0)
        	{
        		length = assetInputStream.available();
        		assetInputStream.reset();
        	}
        	
        	data = new byte[length];
        	
			int readSize = assetInputStream.read(data, 0, length);
			
			if (	readSize == -1 ||
					readSize != length)
			{
				data = null;
			}
		} 
        catch (IOException e) 
        {
        	data = null;
		}
    	
    	return data;
    } 
}
