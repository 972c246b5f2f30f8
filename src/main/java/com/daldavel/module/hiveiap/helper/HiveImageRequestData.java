/*
 * Holds one queued image request: the Handler, URL and listener given at construction, which have
 * no setters and are returned unchanged by the getters. loadImage builds each request with a
 * Handler bound to the main looper.
 */
package com.daldavel.module.hiveiap.helper;

import android.os.Handler;

class HiveImageRequestData
{
    private Handler handler;
    private HiveImageLoadingListener listener;
    private String url;
    
    protected HiveImageRequestData(final Handler handler, final String url, final HiveImageLoadingListener listener) {
        this.handler = handler;
        this.url = url;
        this.listener = listener;
    }
    
    public Handler getHandler() {
        return this.handler;
    }
    
    public HiveImageLoadingListener getListener() {
        return this.listener;
    }
    
    public String getUrl() {
        return this.url;
    }
}
