/*
 * Downloads one URL to a file on a background thread, picking external or app-internal storage by
 * free space, and unpacks the file when its name ends in zip. run first opens a connection only to
 * read the reported length, then chooses a base path and ensures the target folder. It then
 * streams the body in 2048-byte chunks, optionally posting progress events, and deletes the
 * partial file on error. The byte count or a negative StorageUtils code ends up in the shared
 * static StorageUtils.status, which StorageUtils.downloadExpansion reads after join, and native
 * event 7001 is sent last.
 */
package com.rentevo.nexus2.download;

import android.util.Log;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.debug.DebugLog;
import com.rentevo.lib.event.EventManager;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.GameActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadThread extends Thread
{
    /**
     * Polled under the instance lock by checkCancelled after each read; a value of 1 stops the
     * transfer.
     */
    private int cancelled;
    private String url;
    private String folderName;
    private String fileName;
    /**
     * Size hint from the caller; run overwrites it with the server's length, which
     * HttpURLConnection reports as -1 when unknown.
     */
    private int contentLength;
    /**
     * When true, lifecycle and progress events are posted through EventManager.
     */
    private boolean showDialog;

    public FileDownloadThread(String url, String folderName, String fileName, int contentLength, boolean showDialog)
    {
        this.url = url;
        this.folderName = folderName;
        this.fileName = fileName;
        this.contentLength = contentLength;
        this.showDialog = showDialog;
    }

    @Override
    public void run()
    {
        HttpURLConnection httpUrlConnection = null;
        if (this.showDialog) {
            // The start event carries the file name and is posted before any network work.
            EventManager.getInstance().sendEvent(30, this.fileName, 0, 0);
        }

        // Query the content length first to decide where the file can be stored
        try {
            // This first connection only reads the length and is disconnected in finally; if it
            // fails, contentLength keeps the caller's value and the transfer still opens its own
            // connection.
            URL url = new URL(this.url);
            httpUrlConnection = (HttpURLConnection)url.openConnection();
            httpUrlConnection.setConnectTimeout(20000);
            httpUrlConnection.setReadTimeout(20000);
            this.contentLength = httpUrlConnection.getContentLength();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        DebugLog.log("FileDownThread2.java >> GetFileFormHttp() Begin");
        DebugLog.log("FileDownThread2.java >> GetFileFormHttp( " + this.url.toString() + ", " + this.folderName.toString() + ", " + this.fileName.toString() + ", " + this.contentLength + " )");

        boolean isSdCard = false;
        String path = "";
        // Requires more than three times the length in free bytes, or 2048000 when the length is
        // 0; e.g. a length of 1000000 needs over 3000000 free external bytes to use /sdcard/.
        if (StorageUtils.getAvailableExternalBytes() > (this.contentLength != 0 ? this.contentLength * 3 : 2048000)) {
            isSdCard = true;
            path = "/sdcard/";
        }
        else {
            isSdCard = false;
            // Internal storage is used even when it is short on space; only status is set to -1
            // and the download continues.
            if (StorageUtils.getAvailableInternalBytes() < (this.contentLength != 0 ? this.contentLength * 3 : 2048000)) {
                StorageUtils.status = -1;
            }
            path = StorageUtils.getFilesDirPathWithSlash();
        }
        DebugLog.log("FileDownThread2.java > path = " + path);
        // Creates folderName under /sdcard/ or the files dir, matching the path chosen above.
        int result = StorageUtils.ensureFolder(isSdCard, this.folderName + "/");
        DebugLog.log("GvUtils.makeFolder result x:" + result);
        DebugLog.log("GvUtils.makeFolder file x:" + this.folderName + this.fileName);
        // On a negative result, a missing or empty target file ends the run with
        // STATUS_MAKEFOLDER_FAIL and no native event; an existing non-empty file sets
        // STATUS_FILE_EXISTS and the download goes on to overwrite it.
        if (result < 0)
        {
            File requireFile = new File(path + this.folderName + "/" + this.fileName);
            DebugLog.log("Making Temp zip file x:" + path + this.folderName + "/" + this.fileName);
            if (!requireFile.exists() || requireFile.length() <= 0L) {
                StorageUtils.status = StorageUtils.STATUS_MAKEFOLDER_FAIL;
                DebugLog.log("Making Temp zip file :ERROR_MAKEFOLDER_FAIL");
                ((GameActivity)GvActivity.myActivity).reportFailure();
                return;
            }
            StorageUtils.status = StorageUtils.STATUS_FILE_EXISTS;
            ((GameActivity)GvActivity.myActivity).reportFailure();
        }
        int i = 0;
        InputStream inputStream = null;
        URL clientUrl = null;

        OutputStream output = null;
        try
        {
            clientUrl = new URL(this.url);
            DebugLog.log("FileDownThread2.java > Path = " + path + this.folderName + this.fileName);
            // Opening the output first creates or truncates the target file before any byte is
            // fetched.
            output = new BufferedOutputStream(new FileOutputStream(path + this.folderName + "/" + this.fileName));

            httpUrlConnection = (HttpURLConnection)clientUrl.openConnection();
            httpUrlConnection.setConnectTimeout(20000);
            httpUrlConnection.setReadTimeout(20000);

            inputStream = httpUrlConnection.getInputStream();
            // Read again from this second connection, so progress and the completeness check use
            // the live length.
            int lenghtOfFile = httpUrlConnection.getContentLength();
            if (this.showDialog) {
                EventManager.getInstance().sendEvent(31, null, lenghtOfFile, 0);
            }

            byte[] data = new byte[2048];
            int count;
            // i counts bytes written and becomes the final status on success.
            while ((count = inputStream.read(data)) != -1)
            {
                checkCancelled();
                DebugLog.log("Cocos2dxrenderer.java > while (" + i + ", " + lenghtOfFile + ")");
                output.write(data, 0, count);
                i += count;
                if (this.showDialog) {
                    EventManager.getInstance().sendEvent(34, null, i, 0);
                }
            }

            DebugLog.log("FileDownThread2.java > while end");
            // A mismatch is an error only when the length is known (>= 0); with -1 whatever was
            // received is accepted.
            if (lenghtOfFile != i)
            {
                Log.e("#FileSize#", "FileDownThread2.java > lenghtOfFile != numWritten");
                Log.e("#FileSize#", ">>>>> lenghtOfFile = " + String.valueOf(lenghtOfFile));
                Log.e("#FileSize#", ">>>>> numWritten = " + String.valueOf(i));
                if (lenghtOfFile >= 0) {
                    throw new IOException("Incomplete download: " + i + " of " + lenghtOfFile + " bytes");
                }
            }
            else {
                Log.d("#FileSize#", "FileDownThread2.java > lenghtOfFile == numWritten");
                Log.d("#FileSize#", ">>>>> lenghtOfFile = " + String.valueOf(lenghtOfFile));
                Log.d("#FileSize#", ">>>>> numWritten = " + String.valueOf(i));
            }
            Log.d("#FileSize#", "FileDownThread2.java > file.length()" + String.valueOf(new File(path + this.folderName + "/" + this.fileName).length()));
        }
        catch (InterruptedException e) {
            // Both catch blocks delete the partial file and replace the byte count with
            // STATUS_DOWNLOAD_FAIL.
            e.printStackTrace();
            File file = new File(path + this.folderName + "/" + this.fileName);
            if (file.exists()) {
                file.delete();
            }
            i = StorageUtils.STATUS_DOWNLOAD_FAIL;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            File file = new File(path + this.folderName + "/" + this.fileName);
            if (file.exists()) {
                file.delete();
            }
            i = StorageUtils.STATUS_DOWNLOAD_FAIL;
        }
        finally {
            try
            {
                // Streams and connection are closed on every path; a close error is only printed.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (output != null) {
                    output.close();
                }

                if (httpUrlConnection != null)
                    httpUrlConnection.disconnect();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.showDialog) {
            EventManager.getInstance().sendEvent(32, this.fileName, 0, 0);
        }
        // Only runs with a positive byte count and a name such as data.zip are extracted.
        if (i > 0 && this.fileName.matches(".*.zip")) {
            if (this.showDialog) {
                EventManager.getInstance().sendEvent(35, this.fileName, 0, 0);
            }
            // extractArchive deletes the archive on success; on failure the status becomes
            // STATUS_DOWNLOAD_FAIL.
            if (!StorageUtils.extractArchive(this.fileName, this.folderName + "/")) {
                i = StorageUtils.STATUS_DOWNLOAD_FAIL;
            }
            if (this.showDialog) {
                EventManager.getInstance().sendEvent(36, this.fileName, 0, 0);
            }
        }
        // Written before the native event so both the native side and the joining caller see the
        // final value.
        StorageUtils.status = i;
        Log.d("#Native#", "FileDownThread2.java > numWritten = " + i);
        Natives.NativeEventMessage(7001, "", "", "", "", 1, 0, 0);
    }

    // Aborts the download loop once the thread has been flagged as cancelled
    private void checkCancelled() throws InterruptedException {
        // Locks on this thread instance, so a cancel flag written under the same lock is seen
        // here.
        synchronized (this) {
            if (this.cancelled == 1)
                throw new InterruptedException();
        }
    }
}
