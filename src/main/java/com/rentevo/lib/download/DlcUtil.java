/*
 * Static helpers for storing downloaded content on the device: storage paths and free-space
 * queries, folder creation and recursive deletion, zip extraction into a folder, and a remote
 * Last-Modified lookup. downloadAndUnzip starts a FileDownloadThread and, while waitForCompletion
 * is false, joins it before returning the static result, which that thread writes as its last
 * step. Because every download shares result and downloadThread, callers must not run downloads
 * concurrently. unzip, deleteFolder and the thread's error path all remove files through
 * deleteFile, which renames before deleting. Paths are built by plain string concatenation, so
 * folder arguments are expected to end with a separator.
 */
package com.rentevo.lib.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DlcUtil {
	/**
	 * While this is false, downloadAndUnzip blocks on join until the download thread finishes;
	 * nothing in this class changes it.
	 */
	private static boolean waitForCompletion = false;
    /**
     * Holds the most recently started download thread; each downloadAndUnzip call replaces it.
     */
    public static FileDownloadThread downloadThread = null;
    private static String rootPath = null;
    
    /**
     * Outcome of the last download, written by FileDownloadThread.run: bytes written on success,
     * or a negative RESULT_ code on failure. It stays at the -1 set by downloadAndUnzip if the
     * thread never stores a value.
     */
    public static int result = 0;
    
    /**
     * The codes are negative so they cannot collide with a successful byte count, which is zero or
     * more; RESULT_CANCELLED shares the value -1 that downloadAndUnzip uses as its reset and
     * paused return value.
     */
    public static int RESULT_CANCELLED = -1;
    public static int RESULT_IO_ERROR = -2;
    public static int RESULT_UNZIP_FAILED = -3;
    public static int RESULT_UNKNOWN = -4;

    /**
     * getRootPath
     * 
     * @return Root path
     */
    public static String getBasePath() {
        // Returns whatever setPath last stored, or null if it was never called.
        return rootPath;
    }

    /**
     * setRootPath
     * 
     * @param path
     *            Root path
     */
    public static void setPath(String path) {
        rootPath = path;
    }

    public DlcUtil() {
    }

    /**
     * Data 영역의 Path
     * 
     * @param context
     *            The context
     * @return Data 영역의 Path
     */
    public static String getInternalPath(final Context context) {
        String path = context.getFilesDir().getAbsolutePath();
        // The trailing slash lets callers append a file name directly, as unzip and
        // FileDownloadThread do with folderPath + fileName.
        return path += "/";
    }

    /**
     * 외장메모리의 Path
     * 
     * @param context
     *            The context
     * @return 외장 메모리의 Path
     */
    public static String getExternalPath(final Context context) {
        // getExternalFilesDir returns null when shared storage is not available, and that null is
        // passed on to the caller.
        File outFile = context.getExternalFilesDir(null);
        if (outFile != null) {
            return outFile.toString() + "/";
        }
        return null;
    }

    /**
     * Data 영역의 여유사이즈
     * 
     * @return Data 영역의 여유사이즈
     */
    public static long getAvailableInternalSize() {
        StatFs fsStat = new StatFs(Environment.getDataDirectory().getPath());
        // getAvailableBlocks is an int but blockSize is a long, so the product is computed in
        // long; for example 1,000,000 blocks of 4096 bytes gives 4,096,000,000, which is past the
        // int range but exact here.
        long blockSize = fsStat.getBlockSize();
        return fsStat.getAvailableBlocks() * blockSize;
    }

    /**
     * 외장 메모리의 마운트 여부
     * 
     * @return 외장 메모리의 마운트 여부
     */
    public static boolean isExternalAvailable() {
        String strState = Environment.getExternalStorageState();
        if (strState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 외부 메모리 영역의 여유사이즈
     * 
     * @return 만약 외부 메모리가 없다면 -1을 반환한다.
     */
    public static long getAvailableExternalSize() {
        // Stays -1 when the medium is not mounted or the directory is null, so callers can tell
        // missing storage apart from zero free bytes.
        long bavail = -1;

        if (isExternalAvailable()) {
            File extStoragePath = Environment.getExternalStorageDirectory();
            if (extStoragePath != null) {
                StatFs fsStat = new StatFs(extStoragePath.getPath());
                long blockSize = fsStat.getBlockSize();
                bavail = fsStat.getAvailableBlocks() * blockSize;
            }
        }
        return bavail;
    }

    /*
     * Creates the folder only if it does not exist yet.
     * Returns -1 if it already exists, 1 if it was created.
     */
    public static int makeFolder(Context context, final String locationPath) {
        DebugLog.print("makeFolder > path = " + locationPath );
        DebugLog.print("makeFolder > path = " + locationPath );

        File fileRT = new File(locationPath);

        // Any existing path, even a plain file, counts as existing and returns -1 without creating
        // anything.
        if (fileRT.exists())
            return -1;
        else {
        	DebugLog.print("makeFolder2 > path = " + locationPath );
            fileRT.mkdirs();
            return 1;
        }
    }
    
    /**
     * Unzip content in content folder and remove zip files
     * 
     * @param context
     * @param locationPath folder path, result folder path where unziped
     * @return is successful
     */
    public static boolean unzip(Context context, String zipFileName, final String locationPath) {
        FileInputStream is;
        ZipInputStream zis = null;
        try {
        	// locationPath is concatenated with the zip name and with each entry name, so it must
        	// end with a separator, as the paths from getInternalPath and getExternalPath do.
        	DebugLog.print("| Unzip locationPath : " + locationPath);
            is = new FileInputStream(locationPath + zipFileName);
            // The zip is opened outside the inner try, so a missing archive goes to the
            // FileNotFoundException branch and leaves the folder untouched.
            zis = new ZipInputStream((is));

            try {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    String name = entry.getName();
                    // Each entry's path is checked before anything is written for it; an entry
                    // that resolves outside locationPath raises IOException, which aborts the
                    // whole extraction through the inner catch.
                    File target = resolveEntry(locationPath, name);

                    // Walks every '/' in the entry name and creates each prefix directory in turn;
                    // for "a/b/c.txt" it creates locationPath+"a" and then locationPath+"a/b". The
                    // loop stops on an index of 0, so a name starting with '/' creates no parents.
                    for (int n = 0; (n = name.indexOf("/", n)) > 0; n++) {
                        String subDirPath = locationPath + name.substring(0, n);
                        DebugLog.print("| subDirPath : " + subDirPath);
                        File subDir = new File(subDirPath);

                        if (!subDir.exists()) {
                            subDir.mkdir();

                            // Each newly created subdirectory also gets a .nomedia entry, made
                            // with mkdir.
                            File nomedia = new File(subDirPath, ".nomedia");

                            if (!nomedia.exists()) {
                                nomedia.mkdir();
                            }
                        }

                    }

                    // Directory entries carry no data, so they are only created and the stream
                    // moves on to the next entry.
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        zis.closeEntry();
                        continue;
                    }

                    FileOutputStream fos = new FileOutputStream(target);
                    byte buffer[] = new byte[128];
                    int size = 0;
                    // Copies the current entry in 128-byte chunks until read reports no more data
                    // for it.
                    while ((size = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                    zis.closeEntry();
                    fos.close();
                }
            } catch (IOException e) {
                // Any read or write failure, including a rejected entry path or an output file
                // that cannot be opened, deletes the whole locationPath folder with all partial
                // output and reports failure.
                DebugLog.print("| Unzip IOException : ");
                e.printStackTrace();
                deleteFolder(context, locationPath);
                return false;
            }
        } catch (FileNotFoundException e) {
        	// Reached only when the zip itself cannot be opened; zis is still null then, so
        	// nothing is closed and no files are deleted.
        	DebugLog.print("| Unzip FileNotFoundException : ");
            e.printStackTrace();
            try {
                if (zis != null)
                    zis.close();
			} catch (IOException e1) {
				DebugLog.print("| Unzip IOException close: ");
				e1.printStackTrace();
				return false;
			}
            return false;
        }

        // The archive is removed only after every entry was extracted, so a failed unzip never
        // reaches this point.
        File zipFile = new File(locationPath + zipFileName);

        if (zipFile.exists()) {
        	deleteFile(new File(locationPath + zipFileName));

        	deleteFile(zipFile);
        }

        return true;
    }

    /**
     * Compares canonical paths so that ".." segments and symbolic links in an entry name are
     * resolved before the check. The prefix always ends with a separator, so a base of /data/app
     * does not accept /data/app2/x, and a name resolving to the base itself also fails.
     */
    private static File resolveEntry(String locationPath, String name) throws IOException {
        String base = new File(locationPath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        File target = new File(locationPath + name);
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + name);
        }
        return target;
    }

    /**
     * @param fileUrl
     *            파일 URL
     * @return the Last-Modified value of the remote file, or 0 on failure
     */
    public static long getUpdateTime(final String fileUrl) {
        // Stays 0 when the URL is malformed, when the connection fails, or when the server sends
        // no Last-Modified header, because getLastModified also returns 0 in that last case.
        long lastModified = 0;
        HttpURLConnection httpConnection = null;

        try {

            URL url = new URL(fileUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            // Caching is switched off and no-cache is requested so the timestamp reflects the
            // server's current file rather than a cached response.
            httpConnection.setDefaultUseCaches(false);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestProperty("Cache-Control", "no-cache");
            lastModified = httpConnection.getLastModified();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lastModified;
    }
    
    /**
     * Returns DlcUtil.result as set by the thread: the number of bytes downloaded, or a negative
     * RESULT_ code. fileSize is only an initial value, because the thread replaces it with the
     * server's Content-Length.
     */
    public static int downloadAndUnzip( Context context, final String url, final String folderPath, final String filePath, final int fileSize, boolean notify ){
        /**
         * download contents
         */
        int retStatus = -1;
        // Reset first so that a value from a previous download is not returned if the thread ends
        // without storing one.
        result = -1;

        // While the app is flagged as paused, no thread is started and -1 is returned at once.
        if (GvActivity.mPause == true) {
            return retStatus;
        }
        
        DebugLog.print("+-------------------------------");
        DebugLog.print("|\tFileDownThread create\t ");
        DebugLog.print("+-------------------------------");
        downloadThread = new FileDownloadThread(context, url, folderPath, filePath, fileSize, notify);
        downloadThread.start();

        // join makes this call synchronous, so result is read only after run has stored it; an
        // interrupt while waiting returns whatever result holds at that moment.
        if (!waitForCompletion) {
            try {
                downloadThread.join();
            } catch (InterruptedException e) {
        		e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Delete folder.
     * 
     * @param context
     * @param path the directory or file path
     * @return is successful
     */
    public static int deleteFolder(Context context, String path) {
        // A missing path counts as success and returns 1.
        File file = new File(path);
        if (!file.exists()) {
            return 1;
        }

        return deleteRecursive(file) ? 1 : 0;
    }

    /**
     * Only reports whether the path exists.
     */
    public static boolean canDeleteFolder(Context context, String path) {
        return new File(path).exists();
    }

    private static boolean deleteRecursive(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a plain file or an unreadable directory; treating that as
        // empty lets this method delete a single file too.
        int length = files == null ? 0 : files.length;

        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (files[i].isFile()) {
                    deleteFile(files[i]);
                } else {
                    deleteRecursive(files[i]);
                }
            }
        }

        // Runs after the children are removed, because a directory can only be deleted once it is
        // empty.
        deleteFile(dir);

        boolean result = false;
        // Success is judged by whether the directory still exists, not by the return value of
        // deleteFile.
        if (!dir.exists()) {
            result = true;
        }

        return result;
    }

    /**
     * Delete files. This will rename and delete file not to delete same file name 
     * 
     * @param file
     * @return
     */
    public static boolean deleteFile(File file) {
        // Appending the current millisecond count gives a new name, so /x/a.zip becomes /x/a.zip
        // followed by those digits and the original name is free at once for a new file.
        File to = new File(file.getPath() + System.currentTimeMillis());

        // If the rename fails, to does not exist and delete returns false, leaving the original in
        // place.
        file.renameTo(to);
        return to.delete();
    }    
}
