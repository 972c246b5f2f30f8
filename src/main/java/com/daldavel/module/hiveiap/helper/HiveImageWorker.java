/*
 * Drains the shared HiveImageLoader task queue on a background thread. For each request it gets
 * the image bytes from the loader's cache or over HTTP(S), then hands the result back through the
 * request's own Handler. work() starts at most one draining thread per worker at a time, guarded
 * by the isIdle flag. Each polled non-null request gets one callback: onLoadingComplete with the
 * bytes or onLoadingFailed with an error string. Downloads go through getByteFromUrl, which sets
 * timeouts and a host check, and a successful download is written to the loader's cache before the
 * listener is called.
 */
package com.daldavel.module.hiveiap.helper;

import android.content.Context;

import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HiveImageWorker {
    final static Logger logger = LoggerGroup.createLogger("HiveIAP");
    
    /**
     * True while no draining thread runs for this worker; cleared in work() before the thread
     * starts and set again only after the queue is found empty.
     */
    boolean isIdle = true;
    
    Context context;
    /**
     * Identity hash captured once in the constructor and used only to tag log lines, so output
     * from different workers can be told apart.
     */
    int hashCode;
    
    protected HiveImageWorker(Context aContext) {
        this.context = aContext;
        this.hashCode = this.hashCode();
    }
    
    /**
     * Synchronized so two callers can't both see isIdle as true and start two threads; a call made
     * while a thread is draining returns at once and leaves the queued tasks to that thread.
     */
    public synchronized void work() {
        logger.v("[HiveIAPImageWorker](" + hashCode + ") work!");
        if (!isIdle) {
            logger.d("[HiveIAPImageWorker](" + hashCode + ") is working");
            return;
        }
        
        final HiveImageLoader loader = HiveImageLoader.getInstance(context);
        
        // Cleared inside the synchronized method before the thread starts, so a second work() call
        // sees the worker as busy.
        isIdle = false;
        
        logger.d("[HiveIAPImageWorker](" + hashCode + ") worker state: working");
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until the queue is empty; the null check below skips a poll that comes
                // back empty, for example when the queue emptied after the peek.
                while (loader.peekTaskQueue() != null) {
                    final HiveImageRequestData data = loader.pollTaskQueue();
                    
                    logger.d("[HiveIAPImageLoader](" + hashCode + ") pollTaskQueue");
                    
                    if (data != null) {
                        // The cache is tried first, and a hit skips the network.
                        byte[] cached = loader.readCache(data.getUrl());
                        if (cached != null) {
                            logger.d("[HiveIAPImageWorker](" + hashCode + ") cache data exist: " + data.getUrl());
                            
                            final byte[] image = cached;
                            
                            // Listener callbacks are posted to the request's Handler, so they run
                            // on that Handler's thread rather than on this worker thread.
                            data.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    logger.v("[HiveIAPImageWorker](" + hashCode + ") onLoadingComplete: " + data.getUrl());
                                    data.getListener().onLoadingComplete(data.getUrl(), image);
                                }
                            });
                        } else {
                            byte[] image = null;
                            String errorMsg = null;
                            // A malformed URL arrives as IllegalArgumentException and every other
                            // failure as a wrapped Exception. Each becomes its toString() text,
                            // which is passed on as the failure reason, e.g.
                            // "java.lang.IllegalArgumentException: [HiveIAPImageWorker](...)
                            // invalid url: abc".
                            try {
                                image = getByteFromUrl(data.getUrl());
                            } catch (IllegalArgumentException e) {
                                errorMsg = e.toString();
                            } catch (IOException e) {
                                errorMsg = e.toString();
                            } catch (Exception e) {
                                errorMsg = e.toString();
                            }
                            
                            final byte[] bytes = image;
                            final String reason = errorMsg;
                            if (bytes != null) {
                                // Written to the cache before the callback, so a later request for
                                // the same URL is served from the cache.
                                loader.writeCache(data.getUrl(), bytes);
                                
                                data.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        logger.v("[HiveIAPImageWorker](" + hashCode + ") onLoadingComplete: " + data.getUrl());
                                        data.getListener().onLoadingComplete(data.getUrl(), bytes);
                                    }
                                });
                            } else {
                                data.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        logger.w("[HiveIAPImageWorker](" + hashCode + ") onLoadingFailed: " + reason + ", url: " + data.getUrl());
                                        data.getListener().onLoadingFailed(data.getUrl(), reason);
                                    }
                                });
                            }
                        }
                    }
                }
                
                // Set only after the loop finds the queue empty, which lets the next work() call
                // start a new thread.
                isIdle = true;
                logger.d("[HiveIAPImageWorker](" + hashCode + ") worker state: idle");
            }
        }).start();
    }
    
    // Accepts the connection only for a valid session whose certificate matches the host.
    final HostnameVerifier NullSafeHostNameVerifier = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession sslSession) {
            logger.d("[HiveIAPImageWorker](" + hashCode + ") hostname: " + hostname);
            logger.d("[HiveIAPImageWorker](" + hashCode + ") session: " + sslSession.isValid());

            return sslSession.isValid() && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    };

    /**
     * Reads the whole response body into memory. Throws IllegalArgumentException for a malformed
     * address and a plain Exception carrying the original exception's text for any connection or
     * read failure.
     */
    final byte[] getByteFromUrl(String address) throws Exception {
        InputStream is = null;
        URL url;
        try {
            url = new URL(address);
        } catch (MalformedURLException e) {
            logger.w("[HiveIAPImageWorker](" + hashCode + ") invalid url: " + address);
            throw new IllegalArgumentException("[HiveIAPImageWorker](" + hashCode + ") invalid url: " + address);
        }
        
        logger.v("[HiveIAPImageLoader] request to " + url);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        HttpURLConnection conn = null;   

        try {
            conn = (HttpURLConnection) url.openConnection();
            // Plain http connections skip the hostname check; only HTTPS connections get the
            // verifier.
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(NullSafeHostNameVerifier);
            }
            // Both 15-second timeouts are set before getResponseMessage(), which opens the
            // connection, so they apply to it.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            String msg = conn.getResponseMessage();
            logger.i("[HiveIAPImageWorker](" + hashCode + ") Response Message : " + msg);
            
            is = conn.getInputStream();
            byte[] byteChunk = new byte[8096];
            int n;

            // read() returns -1 at end of stream, and until then each chunk of up to 8096 bytes is
            // appended.
            while ((n = is.read(byteChunk)) > 0) {
                bos.write(byteChunk, 0, n);
            }

            byte[] data = bos.toByteArray();
            logger.i("[HiveIAPImageWorker](" + hashCode + ") Response data success");
            return data;
        } catch (Exception e) {
            logger.w("[HiveIAPImageWorker](" + hashCode + ") getByteFromUrl failed with exception: " + e.toString());
            throw new Exception("[HiveIAPImageWorker](" + hashCode + ") getByteFromUrl failed with exception: " + e.toString());
            
        } finally {
            // Cleanup runs on both success and failure; close errors are ignored so they can't
            // replace the returned data or the wrapped exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {}
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {}
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {}
            }
        }
    }
}
