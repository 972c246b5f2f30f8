/*
 * Process-wide image loader with a request queue and a two-level cache. loadImage queues a request
 * holding a main-looper Handler, the URL and the listener, then calls work() on each of four
 * HiveImageWorker instances. The protected peek/poll queue methods and readCache/writeCache are
 * exposed for other classes in the package. Reads try a memory LruCache of soft references first,
 * then a disk directory whose files are named by the SHA-256 of the URL. Queue access and cache
 * writes synchronize on the loader instance.
 */
package com.daldavel.module.hiveiap.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.Queue;

public class HiveImageLoader
{
    private static final int AVAILABLE_THREAD_COUNT = 4;
    /**
     * Disk limit of 50 MiB (50 × 1024 × 1024 bytes), checked before each disk write.
     */
    private static final long DISK_CACHE_SIZE = 52428800L;
    /**
     * Passed as the LruCache max size. sizeOf is not overridden, so each entry counts as 1 and
     * this caps the number of entries, not bytes.
     */
    private static final long MEMORY_CACHE_SIZE = 4194304L;
    private static final Logger logger;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HiveImageLoader sInstance;
    private LruCache memoryCache;
    private Queue taskQueue;
    private HiveImageWorker[] workers;
    private File DISK_CACHE_DIR;
    private String DISK_CACHE_PATH;
    
    static {
        logger = LoggerGroup.createLogger("HiveIAP");
        HiveImageLoader.sInstance = null;
    }
    
    /**
     * All four workers are created eagerly, and the cache directory is placed under the app's
     * cache dir.
     */
    private HiveImageLoader(final Context context) {
        this.memoryCache = new LruCache((int) MEMORY_CACHE_SIZE);
        HiveImageLoader.logger.v("[HiveIAPImageLoader] create");
        this.taskQueue = new LinkedList();
        this.workers = new HiveImageWorker[AVAILABLE_THREAD_COUNT];
        for (int i = 0; i < AVAILABLE_THREAD_COUNT; ++i) {
            this.workers[i] = new HiveImageWorker(context);
        }
        this.DISK_CACHE_PATH = context.getCacheDir().getPath() + "/hiveiapcache";
        this.DISK_CACHE_DIR = new File(this.DISK_CACHE_PATH);
        try {
            if (!this.DISK_CACHE_DIR.exists()) {
                this.DISK_CACHE_DIR.mkdirs();
            }
            HiveImageLoader.logger.d("[HiveIAPImageLoader] make disk cache dir success: " + this.DISK_CACHE_PATH);
        }
        catch (Exception ex) {
            HiveImageLoader.logger.w("[HiveIAPImageLoader] make disk cache dir failed: " + ex.toString());
        }
    }
    
    /**
     * Every queued request nudges all workers, not just one.
     */
    private void doWork() {
        for (int length = this.workers.length, i = 0; i < length; ++i) {
            this.workers[i].work();
        }
    }
    
    /**
     * The context is used only by the first call that creates the instance; later calls ignore
     * their argument.
     */
    public static HiveImageLoader getInstance(final Context context) {
        if (HiveImageLoader.sInstance == null) {
            synchronized (HiveImageLoader.class) {
                if (HiveImageLoader.sInstance == null) {
                    HiveImageLoader.sInstance = new HiveImageLoader(context);
                }
            }
        }
        return HiveImageLoader.sInstance;
    }
    
    /**
     * Returns 64 lowercase hex characters, or null if hashing throws. The URL is converted to
     * bytes with the platform default charset.
     */
    private String makeToSHA256(final String url) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(url.getBytes());
            final byte[] digest = instance.digest();
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; ++i) {
                // Adding 256 forces a three-digit hex string, and dropping the first digit keeps
                // two with a leading zero; for example byte 0x0A gives 266, then "10a", then "0a".
                sb.append(Integer.toString((digest[i] & 0xFF) + 256, 16).substring(1));
            }
            return sb.toString();
        }
        catch (Exception ex) {
            HiveImageLoader.logger.w("[HiveIAPImageLoader] makeToSHA256 exception: " + ex.toString());
            return null;
        }
    }
    
    /**
     * The size check counts only files already on disk, so a write that pushes the total past the
     * limit is kept until the next write clears the directory.
     */
    private void writeDiskCache(final String url, final byte[] data) {
        synchronized (this) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] writeDiskCache: " + url);
            long cacheSize = 0L;
            if (this.DISK_CACHE_DIR.exists()) {
                final File[] listFiles = this.DISK_CACHE_DIR.listFiles();
                if (listFiles != null) {
                    for (int length = listFiles.length, i = 0; i < length; ++i) {
                        cacheSize += listFiles[i].length();
                    }
                }
                HiveImageLoader.logger.i("[HiveIAPImageLoader] disk cache size: " + cacheSize);
                // the whole disk cache is cleared once it grows past its limit
                if (cacheSize > DISK_CACHE_SIZE) {
                    HiveImageLoader.logger.i("[HiveIAPImageLoader] disk cache size overflow. now delete cache files.");
                    if (listFiles != null) {
                        for (int length2 = listFiles.length, j = 0; j < length2; ++j) {
                            listFiles[j].delete();
                        }
                    }
                }
            }
            final String hashString = this.makeToSHA256(url);
            if (TextUtils.isEmpty(hashString)) {
                HiveImageLoader.logger.w("[HiveIAPImageLoader] writeDiskCache invaild hash string: " + hashString);
                return;
            }
            // FileOutputStream truncates an existing file, so repeated writes for the same URL
            // replace its contents.
            final File file = new File(this.DISK_CACHE_PATH + "/" + hashString);
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
            catch (Exception ex) {
                HiveImageLoader.logger.w("[HiveIAPImageLoader] create file failed: " + ex.toString());
                return;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
                out.flush();
            }
            catch (Exception ex) {
                HiveImageLoader.logger.w("[HiveIAPImageLoader] write file failed: " + ex.toString());
            }
            finally {
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (Exception ex) {}
                }
            }
        }
    }
    
    /**
     * Soft references let the garbage collector drop image bytes under memory pressure;
     * readMemoryCache then yields null and the read falls through to disk.
     */
    private void writeMemoryCache(final String url, final byte[] data) {
        synchronized (this) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] writeMemoryCache: " + url);
            this.memoryCache.put(url, new SoftReference<>(data));
        }
    }
    
    protected HiveImageRequestData peekTaskQueue() {
        synchronized (this) {
            return (HiveImageRequestData)this.taskQueue.peek();
        }
    }
    
    protected HiveImageRequestData pollTaskQueue() {
        synchronized (this) {
            return (HiveImageRequestData)this.taskQueue.poll();
        }
    }
    
    /**
     * Not synchronized. Returns null for an empty URL or a miss in both caches, and a disk hit is
     * not copied back into memory here.
     */
    protected byte[] readCache(final String url) {
        byte[] data = null;

        HiveImageLoader.logger.d("[HiveIAPImageLoader] readCache: " + url);
        if (TextUtils.isEmpty(url)) {
            return data;
        }
        data = this.readMemoryCache(url);
        if (data != null) {
            return data;
        }
        return this.readDiskCache(url);
    }
    
    /**
     * A null listener drops the request with only a log line. An empty URL fails immediately
     * through the listener on the calling thread, without being queued.
     */
    public void loadImage(final String url, final HiveImageLoadingListener hiveImageLoadingListener) {
        synchronized (this) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] loadImage: " + url);
            if (hiveImageLoadingListener == null) {
                HiveImageLoader.logger.w("[HiveIAPImageLoader] loadImage: " + url + " listener is null");
            }
            else if (TextUtils.isEmpty(url)) {
                HiveImageLoader.logger.w("[HiveIAPImageLoader] loadImage url is empty");
                hiveImageLoadingListener.onLoadingFailed(url, "loadImage url is empty");
            }
            else {
                this.taskQueue.offer(new HiveImageRequestData(new Handler(Looper.getMainLooper()), url, hiveImageLoadingListener));
                this.doWork();
            }
        }
    }
    
    /**
     * Reads in 8096-byte chunks until read returns 0 or less. Data is assigned only after the
     * whole file is read, so any failure part way through returns null rather than partial bytes.
     */
    private byte[] readDiskCache(final String url) {
        byte[] data = null;

        HiveImageLoader.logger.d("[HiveIAPImageLoader] readDiskCache: " + url);
        final String hashString = this.makeToSHA256(url);
        if (TextUtils.isEmpty(hashString)) {
            HiveImageLoader.logger.w("[HiveIAPImageLoader] readDiskCache invaild hash string: " + hashString);
            return data;
        }
        final File file = new File(this.DISK_CACHE_PATH + "/" + hashString);
        if (!file.exists()) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] not found disk cache file (not exception)");
            return data;
        }

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8096];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            do {
                final int read = in.read(buffer);
                if (read <= 0) {
                    data = byteArrayOutputStream.toByteArray();
                    // Streams are closed here and again in finally; the repeated close is caught
                    // and ignored.
                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (Exception ex2) {}
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                            return data;
                        }
                        catch (Exception ex3) {
                            return data;
                        }
                    }
                    return data;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            } while (true);
        }
        catch (Exception e) {
            HiveImageLoader.logger.w("[HiveIAPImageLoader] read file failed: " + e.toString());
            return data;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception ex5) {}
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                }
                catch (Exception ex6) {}
            }
        }
    }
    
    /**
     * Returns null when the URL was never cached, was evicted, or its soft reference was cleared.
     */
    private byte[] readMemoryCache(final String url) {
        HiveImageLoader.logger.d("[HiveIAPImageLoader] readMemoryCache: " + url);
        byte[] data = null;
        if (this.memoryCache.get(url) != null) {
            data = (byte[])((SoftReference)this.memoryCache.get(url)).get();
        }
        return data;
    }
    
    /**
     * Ignores an empty URL or null data. It writes memory first, then disk, and the nested
     * synchronized blocks re-enter the same monitor.
     */
    protected void writeCache(final String url, final byte[] data) {
        synchronized (this) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] writeCache: " + url);
            if (!TextUtils.isEmpty(url) && data != null) {
                this.writeMemoryCache(url, data);
                this.writeDiskCache(url, data);
            }
        }
    }
}
