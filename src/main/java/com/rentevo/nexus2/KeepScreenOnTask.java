/*
 * Runnable that adds or clears window flag 128 on the shared activity, depending on
 * Natives.isKeepScreenOn.
 */
package com.rentevo.nexus2;

class KeepScreenOnTask implements Runnable {
   @Override
   public void run() {
      if(Natives.isKeepScreenOn) {
         GameActivity.myActivity.getWindow().addFlags(128);
      } else {
         GameActivity.myActivity.getWindow().clearFlags(128);
      }

   }
}
