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
    private static final long DISK_CACHE_SIZE = 52428800L;
    private static final long MEMORY_CACHE_SIZE = 4194304L;
    private static final Logger logger;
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
    
    private HiveImageLoader(final Context context) {
        this.memoryCache = new LruCache(4194304);
        HiveImageLoader.logger.v("[HiveIAPImageLoader] create");
        this.taskQueue = new LinkedList();
        this.workers = new HiveImageWorker[4];
        for (int i = 0; i < 4; ++i) {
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
    
    private void doWork() {
        for (int length = this.workers.length, i = 0; i < length; ++i) {
            this.workers[i].work();
        }
    }
    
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
    
    private String makeToSHA256(final String s) {
        String substring = null;
        try {
            final MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(s.getBytes());
            final byte[] digest = instance.digest();
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; ++i) {
                sb.append(Integer.toString((digest[i] & 0xFF) + 256, 16).substring(1));
            }
            substring = sb.toString();
            return substring;
        }
        catch (Exception ex) {
            HiveImageLoader.logger.w("[HiveIAPImageLoader] makeToSHA256 exception: " + ex.toString());
            return substring;
        }
    }
    
    private void writeDiskCache(final String s, final byte[] array) {
        synchronized (this) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] writeDiskCache: " + s);
            long n = 0L;
            if (this.DISK_CACHE_DIR.exists()) {
                final File[] listFiles = this.DISK_CACHE_DIR.listFiles();
                if (listFiles != null) {
                    for (int length = listFiles.length, i = 0; i < length; ++i) {
                        n += listFiles[i].length();
                    }
                }
                HiveImageLoader.logger.i("[HiveIAPImageLoader] disk cache size: " + n);
                // the whole disk cache is cleared once it grows past its limit
                if (n > 52428800L) {
                    HiveImageLoader.logger.i("[HiveIAPImageLoader] disk cache size overflow. now delete cache files.");
                    if (listFiles != null) {
                        for (int length2 = listFiles.length, j = 0; j < length2; ++j) {
                            listFiles[j].delete();
                        }
                    }
                }
            }
            final String hashString = this.makeToSHA256(s);
            if (TextUtils.isEmpty(hashString)) {
                HiveImageLoader.logger.w("[HiveIAPImageLoader] writeDiskCache invaild hash string: " + hashString);
                return;
            }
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
                out.write(array);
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
    
    private void writeMemoryCache(final String s, final byte[] array) {
        synchronized (this) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] writeMemoryCache: " + s);
            this.memoryCache.put(s, new SoftReference<>(array));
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
    
    protected byte[] readCache(final String s) {
        byte[] array = null;

        HiveImageLoader.logger.d("[HiveIAPImageLoader] readCache: " + s);
        if (TextUtils.isEmpty(s)) {
            return array;
        }
        byte[] readMemoryCache = this.readMemoryCache(s);
        array = readMemoryCache;
        if (array != null) {
            return array;
        }
        array = this.readDiskCache(s);
        return array;
    }
    
    public void loadImage(final String s, final HiveImageLoadingListener hiveImageLoadingListener) {
        synchronized (this) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] loadImage: " + s);
            if (hiveImageLoadingListener == null) {
                HiveImageLoader.logger.w("[HiveIAPImageLoader] loadImage: " + s + " listener is null");
            }
            else if (TextUtils.isEmpty(s)) {
                HiveImageLoader.logger.w("[HiveIAPImageLoader] loadImage url is empty");
                hiveImageLoadingListener.onLoadingFailed(s, "loadImage url is empty");
            }
            else {
                this.taskQueue.offer(new HiveImageRequestData(new Handler(Looper.getMainLooper()), s, hiveImageLoadingListener));
                this.doWork();
            }
        }
    }
    
    private byte[] readDiskCache(final String s) {
        byte[] array = null;

        HiveImageLoader.logger.d("[HiveIAPImageLoader] readDiskCache: " + s);
        final String hashString = this.makeToSHA256(s);
        if (TextUtils.isEmpty(hashString)) {
            HiveImageLoader.logger.w("[HiveIAPImageLoader] readDiskCache invaild hash string: " + hashString);
            return array;
        }
        final File file = new File(this.DISK_CACHE_PATH + "/" + hashString);
        if (!file.exists()) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] not found disk cache file (not exception)");
            return array;
        }

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] array2 = new byte[8096];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            do {
                final int read = in.read(array2);
                if (read <= 0) {
                    array = byteArrayOutputStream.toByteArray();
                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (Exception ex2) {}
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                            return array;
                        }
                        catch (Exception ex3) {
                            return array;
                        }
                    }
                    return array;
                }
                byteArrayOutputStream.write(array2, 0, read);
            } while (true);
        }
        catch (Exception ex4) {
            HiveImageLoader.logger.w("[HiveIAPImageLoader] read file failed: " + ex4.toString());
            return array;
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
    
    private byte[] readMemoryCache(final String s) {
        HiveImageLoader.logger.d("[HiveIAPImageLoader] readMemoryCache: " + s);
        byte[] array = null;
        if (this.memoryCache.get(s) != null) {
            array = (byte[])((SoftReference)this.memoryCache.get(s)).get();
        }
        return array;
    }
    
    protected void writeCache(final String s, final byte[] array) {
        synchronized (this) {
            HiveImageLoader.logger.d("[HiveIAPImageLoader] writeCache: " + s);
            if (!TextUtils.isEmpty(s) && array != null) {
                this.writeMemoryCache(s, array);
                this.writeDiskCache(s, array);
            }
        }
    }
}
