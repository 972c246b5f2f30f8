/*
 * Renderer that drives the native game loop. Each frame takes at most one touch event from the UI
 * controller's queue into Natives.handleCletEvent, renders natively, and then calls updateIfDirty
 * on the controller. Touches enter that queue through dispatchTouch, so a burst of touches is
 * delivered one event per frame. Surface creation records this object as the static instance and
 * initialises the native side at the game screen size. A size change stores the display size,
 * resets the UI widgets and resizes the native side.
 */
package com.rentevo.nexus2;

import com.rentevo.nexus2.ui.QueuedEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class NexusRenderer implements Renderer {
   public static NexusRenderer instance;

   @Override
   public void onDrawFrame(GL10 gl) {
      this.handleInput();
      Natives.NativeRender();
      if(GameActivity.uiViewControll != null) {
         GameActivity.uiViewControll.updateIfDirty();
      }

   }

   @Override
   public int[] getConfigSpec() {
      // Asks only for a 16-bit depth buffer and leaves every other attribute to the config
      // chooser.
      return new int[]{EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      GameActivity.displayWidth = width;
      GameActivity.displayHeight = height;
      if(GameActivity.uiViewControll != null) {
         GameActivity.uiViewControll.clearWidgets();
         GameActivity.uiViewControll.setScreenSize(width, height);
      }

      // Device info uses the game screen size, while the resize uses the surface size stored just
      // above.
      Natives.NativeInitDeviceInfo(GameActivity.gameScreenWidth, GameActivity.gameScreenHeight);
      Natives.NativeResize(width, height);
   }

   @Override
   public void onSurfaceCreated(GL10 gl) {
      instance = this;
      Natives.NativeInitWithBufferSize(GameActivity.gameScreenWidth, GameActivity.gameScreenHeight);
   }

   /**
    * Unlike the frame and resize paths, this method does not check uiViewControll for null, so the
    * controller must already exist.
    */
   public void dispatchTouch(int event, int x, int y, int pointerId) {
      // When the queue is full the oldest event is dropped first.
      if(GameActivity.uiViewControll.eventQueue.isFull()) {
         GameActivity.uiViewControll.eventQueue.takeNext();
         GameActivity.uiViewControll.eventQueue.addEvent(event, x, y, pointerId);
      } else {
         GameActivity.uiViewControll.eventQueue.addEvent(event, x, y, pointerId);
      }

   }

   private void handleInput() {
      if(GameActivity.uiViewControll != null && !GameActivity.uiViewControll.eventQueue.isEmpty()) {
         QueuedEvent evt = GameActivity.uiViewControll.eventQueue.takeNext();
         Natives.handleCletEvent(evt.getType(), evt.getX(), evt.getY(), evt.getPointerId());
      }

   }
}
