/*
 * Downloads one URL to folderPath + fileName on its own thread, reports progress through numbered
 * EventManager events, and unzips the file in place when its name matches the zip pattern. run
 * first asks the server for the content length, then creates the folder, streams the body to disk,
 * and deletes the partial file on any error. At the end it stores the byte count, or a negative
 * DlcUtil RESULT_ code, in DlcUtil.result, which DlcUtil.downloadAndUnzip reads after join.
 */
package com.rentevo.lib.download;

import android.content.Context;

import com.rentevo.lib.event.EventManager;
import com.rentevo.lib.log.DebugLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadThread extends Thread {
	private String url = "";
	private String folderPath = "";
	private String fileName = "";
	/**
	 * Cancellation flag, where 1 means cancelled; isCancelled and throwIfCancelled check it under
	 * this object's lock.
	 */
	private int state = 0;
    private int fileSize = 0;
    private Context context = null;
    private boolean notify = true;

	public FileDownloadThread(Context context, String url, String folderPath, String fileName, int fileSize, boolean notify)
	{
		this.url = url;
		this.folderPath = folderPath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.context = context;
		this.notify = notify;
	}

	@Override
	public void run() {

		// All of run holds the lock on this thread object; the cancellation checks lock it again,
		// which Java allows because monitors are reentrant for the owning thread.
		synchronized (this) {
            int numWritten = 0;
            long lenghtOfFile = 0;

            if (this.notify) {
                // Event 30 is sent only when notify is set; the later events are sent regardless
                // of it.
                EventManager.getInstance().sendEvent(30, this.fileName, 0, 0);
            }

            HttpURLConnection conn = null;

            // query the file size before downloading
            try {
                URL urlCon = new URL(url);
                conn = (HttpURLConnection) urlCon.openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                conn.setRequestProperty("Cache-Control", "no-cache");
                // This first connection only reads Content-Length, which is -1 if the server sends
                // none, and is then closed; a failure here sends event 33 but the download below
                // is still attempted.
                lenghtOfFile = conn.getContentLength();
                this.fileSize = (int) lenghtOfFile;

            } catch (Exception e) {
                e.printStackTrace();
                EventManager.getInstance().sendEvent(33, this.fileName, 0, 0);

            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            boolean bUnZip = false;
            // Decided before downloading; extraction happens later and only if bytes were written.
            if (this.fileName.matches(".*.zip")) {
                bUnZip = true;
            }

            /**
             * create folder
             */
            int x = DlcUtil.makeFolder(context, folderPath);
            DebugLog.print("GvUtils.makeFolder result x:" + x);

			HttpURLConnection connection = null;
			OutputStream output = null;
			InputStream input = null;
			try {
				int count;
				
				URL extractUrl = new URL(url);
				// The output file is created before the connection opens, so a later failure
				// leaves a file that the catch blocks below remove.
				output = new BufferedOutputStream(new FileOutputStream(folderPath + this.fileName));
				connection = (HttpURLConnection)extractUrl.openConnection();
				connection.setConnectTimeout(20000);
				connection.setReadTimeout(20000);
				connection.setDefaultUseCaches(false);
				connection.setUseCaches(false);
				connection.setRequestProperty("Cache-Control", "no-cache");
				
				input = connection.getInputStream();
				// Event 31 carries this length as the total, and event 34 carries the running byte
				// count after every chunk of up to 2048 bytes.
				lenghtOfFile = connection.getContentLength();
				byte data[] = new byte[2048];
                EventManager.getInstance().sendEvent(31, null, (int) lenghtOfFile, 0);
				numWritten = 0;

				while ((count = input.read(data)) != -1) {
					// Checked once per chunk; a cancellation turns into InterruptedException and
					// leaves through the cleanup branch.
					throwIfCancelled();
					output.write(data, 0, count);
					numWritten += count;
					EventManager.getInstance().sendEvent(34, null, numWritten, 0);
					// Sleeping 1 ms per chunk can also throw InterruptedException if the thread is
					// interrupted, and that is handled like a cancellation.
					sleep(1);
				}

				// A mismatch, including a length of -1 when the size was unknown, is only logged;
				// the download still counts as successful.
				if( lenghtOfFile != numWritten )
				{
					DebugLog.print("DlcThread.java > lenghtOfFile != numWritten");
					DebugLog.print(">>>>> lenghtOfFile = " + String.valueOf( lenghtOfFile ));
					DebugLog.print(">>>>> numWritten = " + String.valueOf( numWritten ));
				}else{
					DebugLog.print("DlcThread.java > lenghtOfFile == numWritten");
					DebugLog.print(">>>>> lenghtOfFile = " + String.valueOf( lenghtOfFile ));
					DebugLog.print(">>>>> numWritten = " + String.valueOf( numWritten ));
				}
				
				File f = new File( folderPath + this.fileName );
				
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				// Both interruption and any other exception delete the partial output and set the
				// result to RESULT_IO_ERROR.
				File saveFile = new File(folderPath + this.fileName);
				
				if(saveFile.exists()) {
					DlcUtil.deleteFile(saveFile);
				}
				numWritten = DlcUtil.RESULT_IO_ERROR;
				EventManager.getInstance().sendEvent(33, this.fileName, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
				File saveFile = new File(folderPath + this.fileName);
				
				if(saveFile.exists()) {
					DlcUtil.deleteFile(saveFile);
				}
				numWritten = DlcUtil.RESULT_IO_ERROR;
				EventManager.getInstance().sendEvent(33, this.fileName, 0, 0);
			} finally {
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
					if (connection != null)
						connection.disconnect();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// Event 32 is sent after the transfer whether it succeeded or not.
			EventManager.getInstance().sendEvent(32, this.fileName, 0, 0);
			
			// The numWritten > 0 test skips extraction after an error code and also after an empty
			// download of zero bytes.
			if ( bUnZip && numWritten > 0 ) {
			    EventManager.getInstance().sendEvent(35, this.fileName, 0, 0);
			    
                // unzip deletes the archive on success and the whole folder on an extraction
                // error, so folderPath must be a folder that this download owns.
                if (!DlcUtil.unzip(context, this.fileName, folderPath)) {
					numWritten = DlcUtil.RESULT_UNZIP_FAILED;
                    EventManager.getInstance().sendEvent(33, this.fileName, 0, 0);
                }
                EventManager.getInstance().sendEvent(36, this.fileName, 0, 0);			
			}
			
			// A cancellation overrides any earlier result, including a successful unzip.
			if (isCancelled()) {
				numWritten = DlcUtil.RESULT_CANCELLED;
	            EventManager.getInstance().sendEvent(33, this.fileName, 0, 0);
			}
			
			// This is the last step of run; downloadAndUnzip reads the value after join returns.
			DlcUtil.result = numWritten;

		}	
	}

	private boolean isCancelled() {
        synchronized(this) {
            return ( state == 1 );
        }
    }
	
	private void throwIfCancelled() throws InterruptedException 
	{
        synchronized(this) 
        {
            if( state == 1 ) 
            {
                throw new InterruptedException();
            }
        }
    }

}
