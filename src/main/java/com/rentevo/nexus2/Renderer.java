/*
 * Callbacks for drawing a frame, creating a surface and changing its size, plus getConfigSpec,
 * which returns an EGL config attribute list.
 */
package com.rentevo.nexus2;

import javax.microedition.khronos.opengles.GL10;

public interface Renderer {
   void onDrawFrame(GL10 gl);

   int[] getConfigSpec();

   void onSurfaceChanged(GL10 gl, int width, int height);

   void onSurfaceCreated(GL10 gl);
}
