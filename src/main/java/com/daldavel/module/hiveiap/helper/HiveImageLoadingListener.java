package com.daldavel.module.hiveiap.helper;

public interface HiveImageLoadingListener
{
    void onLoadingComplete(final String p0, final byte[] p1);
    
    void onLoadingFailed(final String p0, final String p1);
}
