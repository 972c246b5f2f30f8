/*
 * Static helpers for storage paths, free-space checks, folder creation, zip extraction and removal
 * of a downloaded expansion. downloadExpansion clears the target folder, runs a FileDownloadThread
 * and waits for it, then returns the shared status field that the thread fills with a byte count
 * or one of the negative STATUS codes. Paths resolve either to the storage root from
 * StoragePathProvider or to the activity's files directory, and extractArchive and deleteExpansion
 * try both. Folder names are joined directly to file and entry names, so callers pass them with a
 * trailing slash.
 */
package com.rentevo.nexus2.download;

import android.os.Environment;
import android.os.StatFs;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.storage.StoragePathProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.rentevo.CCGXNative.CCGXNative;

public class StorageUtils
{
    /**
     * Result of the last download: bytes written when positive, otherwise a negative code; set by
     * FileDownloadThread and returned by downloadExpansion.
     */
    public static int status;
    public static int STATUS_FILE_EXISTS = -1;

    public static int STATUS_DOWNLOAD_FAIL = -2;

    public static int STATUS_NO_SPACE = -3;

    public static int STATUS_MAKEFOLDER_FAIL = -4;
    /**
     * Holds the thread started by downloadExpansion.
     */
    public static FileDownloadThread expansionThread = null;
    public static FileDownloadThread fileThread = null;

    public static String getFilesDirPath()
    {
        return GvActivity.myActivity.getFilesDir().getAbsolutePath();
    }

    public static String getStorageRootPath()
    {
        return StoragePathProvider.getInstance().getRootPath(GvActivity.myActivity) + File.separator;
    }

    public static String getExpansionDirPath()
    {
        // Uses the storage root when external storage is mounted, otherwise the files dir of
        // CCGXNative.myActivity.
        return (Environment.getExternalStorageState().equals("mounted") ? getStorageRootPath() : CCGXNative.myActivity.getFilesDir().toString() + File.separator) + "rentevo/ZenoniaS/RS/expansion/";
    }

    public static String getFilesDirPathWithSlash()
    {
        return getFilesDirPath() + "/";
    }

    /**
     * Free bytes on the data partition, as available blocks times block size computed in long.
     */
    public static long getAvailableInternalBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Returns -1 when external storage is unmounted or has no directory, so a caller's threshold
     * comparison sees no space.
     */
    public static long getAvailableExternalBytes() {
        long result = -1L;
        if (isExternalStorageMounted())
        {
            File path = Environment.getExternalStorageDirectory();
            if (path != null)
            {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                result = availableBlocks * blockSize;
            }
        }
        return result;
    }

    /**
     * Returns -1 without creating anything if the folder already exists, else 1 after calling
     * mkdirs.
     */
    public static int makeFolder(boolean isSdCard, String folderName) {
        String path = isSdCard ? getStorageRootPath() : getFilesDirPathWithSlash();
        File existFile = new File(path + folderName);
        if (existFile.exists())
        {
            return -1;
        }

        File file = new File(path, folderName);
        file.mkdirs();

        return 1;
    }

    // Creates the folder if it is missing; always reports success
    public static int ensureFolder(boolean isSdCard, String folderName) {
        // Uses the fixed /sdcard/ prefix, the same one FileDownloadThread writes to, not the
        // storage root.
        String path = isSdCard ? "/sdcard/" : getFilesDirPathWithSlash();

        File file = new File(path + folderName);
        if (!file.exists()) {
            file = new File(path, folderName);
            file.mkdirs();
        }
        return 1;
    }
    /**
     * Unzips archiveStr from dirStr under the storage root, or under the files dir when it is not
     * found there, into that same folder, then deletes the archive. Returns false when the archive
     * is missing in both places, when any entry fails (the folder is then removed), or when
     * closing fails.
     */
    public static boolean extractArchive(String archiveStr, String dirStr) {
        ZipInputStream inputS = null;
        String rootPath = getStorageRootPath() + dirStr;
        try
        {
            inputS = new ZipInputStream(new FileInputStream(rootPath + archiveStr));
        }
        catch (FileNotFoundException e) {
            try {
                rootPath = getFilesDirPathWithSlash() + dirStr;

                FileInputStream inputStream = new FileInputStream(rootPath + archiveStr);

                inputS = new ZipInputStream(inputStream);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
                return false;
            }
        }
        try {
            while (true) {
                String fileNameStr;
                ZipEntry archive;
                if ((archive = inputS.getNextEntry()) == null) {
                    break;
                }
                fileNameStr = archive.getName();
                // Rejects entries whose canonical path leaves rootPath, such as ../x; the
                // IOException reaches the catch that removes dirStr.
                if (!isInsideFolder(rootPath, fileNameStr)) {
                    throw new IOException("Zip entry outside of target folder: " + fileNameStr);
                }

                int idx = 0;
                FileOutputStream outputS = null;
                // Create every parent directory of the entry, each with a .nomedia marker
                while ((idx = fileNameStr.indexOf("/", idx)) > 0) {
                    String dir = rootPath + fileNameStr.substring(0, idx);

                    File directory = new File(dir);
                    if (!directory.exists()) {
                        directory.mkdir();
                        File fileNoMedia = new File(dir, ".nomedia");
                        if (!fileNoMedia.exists()) {
                            fileNoMedia.mkdir();
                        }
                    }
                    idx++;
                }

                // A directory entry like a/b/ already had its folders made by the loop above, so
                // only the entry is closed.
                if (archive.isDirectory()) {
                    inputS.closeEntry();
                    continue;
                }
                outputS = new FileOutputStream(rootPath + archive.getName());

                // Copies in 128-byte chunks until read returns a non-positive count.
                int noItem = 1;
                byte[] readBytes = new byte[128];
                while (noItem > 0) {
                    noItem = inputS.read(readBytes);
                    if (noItem > 0)
                    {
                        outputS.write(readBytes, 0, noItem);
                    }
                }
                inputS.closeEntry();
                if (outputS != null) {
                    outputS.close();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // deleteExpansion looks in the files dir before the storage root.
            deleteExpansion(dirStr);
            return false;
        }
        try
        {
            if (inputS != null)
                inputS.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        // The archive is removed from whichever location holds it, checking the storage root
        // first.
        rootPath = getStorageRootPath() + dirStr + archiveStr;
        File archiveFile = new File(rootPath);
        if (archiveFile.exists()) {
            File relativeFile = new File(getStorageRootPath(), dirStr + archiveStr);

            relativeFile.delete();
            archiveFile.delete();
        } else {
            rootPath = getFilesDirPathWithSlash() + dirStr + archiveStr;
            archiveFile = new File(rootPath);
            if (!archiveFile.exists()) {
                // Returns false if the archive is in neither place, even though extraction
                // finished.
                return false;
            }

            File relativeFile = new File(getFilesDirPathWithSlash(), dirStr + archiveStr);
            relativeFile.delete();
            archiveFile.delete();
        }
        return true;
    }

    public static int downloadExpansion(String urlStr, String zipPath, String zipPathTemp, int fileSize, boolean showDownloadDialog)
    {
        // Preset to -1 so a skipped download, when the activity is paused, returns -1.
        status = -1;

        // Clears any earlier copy of the folder before downloading into it.
        deleteExpansion(zipPath);

        if (!GvActivity.mPause) {
            expansionThread = new FileDownloadThread(urlStr, zipPath, zipPathTemp, fileSize, showDownloadDialog);

            expansionThread.start();
            try {
                // Blocks the caller until run has written status; an interrupt here returns
                // whatever status holds at that moment.
                expansionThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Checks the files dir first, then the storage root; a folder in neither counts as deleted.
     */
    public static boolean deleteExpansion(String dirToDelete)
    {
        File file = new File(getFilesDirPathWithSlash() + dirToDelete);
        if (!file.exists())
        {
            file = new File(getStorageRootPath() + dirToDelete);

            if (!file.exists()) {
                return true;
            }
        }
        return deleteRecursive(file);
    }

    private static boolean isInsideFolder(String basePath, String entryName) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = new File(basePath + entryName).getCanonicalPath();
        // The separator suffix stops a sibling such as /data/abc from matching base /data/ab.
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Deletes files and recurses into subfolders, then deletes this file; the result is whether
     * this file is gone afterwards.
     */
    private static boolean deleteRecursive(File file) {
        File[] childList = file.listFiles();
        int n = childList == null ? 0 : childList.length;
        if (n > 0) {
            for (int i = 0; i < n; i++)
                if (childList[i].isFile()) {
                    childList[i].delete();
                }
                else
                    deleteRecursive(childList[i]);
        }
        file.delete();
        if (file.exists())
        {
            return false;
        }

        return true;
    }
}
