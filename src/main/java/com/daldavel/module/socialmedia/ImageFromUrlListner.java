/*
 * Receives a downloaded image, or null, for the given request index.
 */
package com.daldavel.module.socialmedia;

import android.graphics.Bitmap;

public interface ImageFromUrlListner {
	void onImageFromUrl(String index, Bitmap image);
}
