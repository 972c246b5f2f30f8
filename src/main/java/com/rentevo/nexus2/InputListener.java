/*
 * Callbacks for back, key, pointer position and state, vibration and sound events, each taking int
 * arguments.
 */
package com.rentevo.nexus2;

public interface InputListener {
   void onBack();

   void onKeyEvent(int index);

   void onPointerState(int x, int y, boolean active);

   void onVibrate(int key);

   void onSoundEvent(int key);
}
