/*
 * Callback pair reporting either the loaded image bytes or a failure reason for a URL.
 */
package com.daldavel.module.hiveiap.helper;

public interface HiveImageLoadingListener
{
    void onLoadingComplete(final String url, final byte[] image);
    
    void onLoadingFailed(final String url, final String reason);
}
