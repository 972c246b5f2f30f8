package com.rentevo.nexus2;

import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.opengles.GL10;

/* The render thread of NexusGLSurfaceView: draws a frame every frameTime ms while the surface is there,
 * the view has the focus and the game is not paused; the native game swaps the buffers when it is done. */
public class SpeedController extends Thread implements GameEventListener {
   private static volatile int frameTime = 16;
   private final Renderer renderer;
   private final SurfaceHolder holder;
   private final EglHelper eglHelper = new EglHelper();
   private boolean hasSurface;
   private boolean paused;
   private boolean hasFocus;
   private boolean done;
   private boolean sizeChanged;
   private boolean surfaceNew;
   private int width;
   private int height;

   public SpeedController(Renderer renderer, SurfaceHolder holder) {
      this.renderer = renderer;
      this.holder = holder;
   }

   /* Milliseconds per frame. */
   public static void setSpeed(int time) {
      frameTime = time;
   }

   @Override
   public void run() {
      this.eglHelper.initialize(this.renderer.getConfigSpec());
      GL10 gl = null;
      try {
         while(true) {
            int w;
            int h;
            boolean changed;
            boolean recreate;
            synchronized(this) {
               while(!this.done && !(this.hasSurface && !this.paused && this.hasFocus && this.width > 0)) {
                  this.wait();
               }
               if(this.done) {
                  break;
               }
               w = this.width;
               h = this.height;
               changed = this.sizeChanged;
               this.sizeChanged = false;
               recreate = this.surfaceNew;
               this.surfaceNew = false;
            }
            if(gl == null || recreate) {
               gl = (GL10)this.eglHelper.createSurface(this.holder);
               this.renderer.onSurfaceCreated(gl);
            }
            if(changed) {
               this.renderer.onSurfaceChanged(gl, w, h);
            }
            long start = System.currentTimeMillis();
            this.renderer.onDrawFrame(gl);
            long left = frameTime - (System.currentTimeMillis() - start);
            if(left > 0L) {
               Thread.sleep(left);
            }
         }
      } catch (InterruptedException e) {
         Log.d("SpeedController", "render thread interrupted");
      } finally {
         this.eglHelper.finish();
      }
   }

   public synchronized void surfaceCreated() {
      this.hasSurface = true;
      this.surfaceNew = true;
      this.notifyAll();
   }

   public synchronized void surfaceDestroyed() {
      this.hasSurface = false;
      this.notifyAll();
   }

   public synchronized void onWindowResize(int w, int h) {
      this.width = w;
      this.height = h;
      this.sizeChanged = true;
      this.notifyAll();
   }

   public synchronized void onPause() {
      this.paused = true;
      this.notifyAll();
   }

   public synchronized void onResume() {
      this.paused = false;
      this.notifyAll();
   }

   public synchronized void onWindowFocusChanged(boolean focus) {
      this.hasFocus = focus;
      this.notifyAll();
   }

   public void requestExitAndWait() {
      synchronized(this) {
         this.done = true;
         this.notifyAll();
      }
      try {
         this.join();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   @Override
   public void onSwapBuffers() {
      this.eglHelper.swap();
   }

   @Override
   public void onMessage(String text) {
      Log.i("SpeedController", text);
   }
}
