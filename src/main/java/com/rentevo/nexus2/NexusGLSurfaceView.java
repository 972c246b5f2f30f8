/*
 * A SurfaceView that forwards its surface lifecycle, focus, pause, resume and detach events to a
 * SpeedController render thread. setRenderer must run before any of those events arrive, because
 * each one calls into the thread that setRenderer creates. setRenderer also starts that thread at
 * priority 10 and registers it with Natives as the event listener. pauseRendering and
 * resumeRendering pair the thread's pause or resume with the matching native call.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class NexusGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
   private SurfaceHolder holder;
   private SpeedController renderThread;

   public NexusGLSurfaceView(Context context) {
      super(context);
      this.initHolder();
   }

   public NexusGLSurfaceView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initHolder();
   }

   /**
    * Registers this view as the holder's callback, so the created, changed and destroyed events
    * reach the methods below.
    */
   private void initHolder() {
      this.holder = this.getHolder();
      this.holder.addCallback(this);
      this.holder.setType(2);
   }

   public SurfaceHolder getSurfaceHolder() {
      return this.holder;
   }

   public void setRenderer(Renderer renderer) {
      this.renderThread = new SpeedController(renderer, this.holder);
      this.renderThread.setPriority(10);
      this.renderThread.start();
      Natives.setEventListener(this.renderThread);
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      this.renderThread.surfaceCreated();
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      this.renderThread.surfaceDestroyed();
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
      // Only the new width and height go to the thread; the format argument is ignored.
      this.renderThread.onWindowResize(w, h);
   }

   @Override
   protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
   }

   /**
    * The thread is paused before the native side; resumeRendering keeps the same order, thread
    * first.
    */
   public void pauseRendering() {
      this.renderThread.onPause();
      Natives.NativePauseClet();
   }

   public void resumeRendering() {
      this.renderThread.onResume();
      Natives.NativeResumeClet();
   }

   @Override
   public void onWindowFocusChanged(boolean hasWindowFocus) {
      super.onWindowFocusChanged(hasWindowFocus);
      this.renderThread.onWindowFocusChanged(hasWindowFocus);
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.renderThread.requestExitAndWait();
   }

   public void releaseHolder() {
      // Clears only this field. getSurfaceHolder returns null afterwards, and a later setRenderer
      // would hand null to the new thread.
      this.holder = null;
   }
}
