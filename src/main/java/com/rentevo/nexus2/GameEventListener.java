/*
 * Callback pair, one for a buffer swap and one for a text message, both returning nothing.
 */
package com.rentevo.nexus2;

public interface GameEventListener {
   void onSwapBuffers();

   void onMessage(String text);
}
