/*
 * Runnable that empties the secondary text field of the shared UI view controller.
 */
package com.rentevo.nexus2;

class ClearNumberTask implements Runnable {
   @Override
   public void run() {
      GameActivity.uiViewControll.secondaryText = "";
   }
}
