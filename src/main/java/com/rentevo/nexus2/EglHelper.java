/*
 * Wraps the EGL10 lifecycle for one window. initialize picks a display, a config and a context,
 * and createSurface binds a window surface to that context and returns its GL handle. swap
 * presents a frame, and finish tears everything down. Calls must come in that order, because
 * createSurface and swap use the display, config and context set by initialize, and finish nulls
 * them.
 */
package com.rentevo.nexus2;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public class EglHelper {
   EGLConfig eglConfig;
   EGLContext eglContext;
   EGLDisplay eglDisplay;
   EGLSurface eglSurface;
   EGL10 egl;

   public void initialize(int[] configSpec) {
      this.egl = (EGL10)EGLContext.getEGL();
      this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
      int[] version = new int[2];
      this.egl.eglInitialize(this.eglDisplay, version);
      EGLConfig[] configs = new EGLConfig[1];
      int[] num_config = new int[1];
      // Requests at most one config matching configSpec, a key/value list ended by EGL_NONE, and
      // keeps the first slot of the result.
      this.egl.eglChooseConfig(this.eglDisplay, configSpec, configs, 1, num_config);
      this.eglConfig = configs[0];
      // The context shares objects with no other context (EGL_NO_CONTEXT) and takes no attribute
      // list. No surface exists until createSurface runs.
      this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig, EGL10.EGL_NO_CONTEXT, null);
      this.eglSurface = null;
   }

   public GL createSurface(SurfaceHolder surface) {
      // A surface left from an earlier holder is first unbound from the context and then
      // destroyed, so only one window surface is alive at a time.
      if(this.eglSurface != null) {
         this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
         this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
      }

      this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, surface, null);
      this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext);
      return this.eglContext.getGL();
   }

   public boolean swap() {
      this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
      // Returns false only when the error code read right after the swap is EGL_CONTEXT_LOST. Any
      // other error code still yields true.
      return this.egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
   }

   /**
    * Releases in reverse order of creation: surface, then context, then display. Each is nulled,
    * so a repeated call skips what is already gone.
    */
   public void finish() {
      if(this.eglSurface != null) {
         this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
         this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
         this.eglSurface = null;
      }

      if(this.eglContext != null) {
         this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
         this.eglContext = null;
      }

      if(this.eglDisplay != null) {
         this.egl.eglTerminate(this.eglDisplay);
         this.eglDisplay = null;
      }

   }
}
