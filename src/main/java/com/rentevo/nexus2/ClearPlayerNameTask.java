/*
 * Runnable that empties the primary text field of the shared UI view controller.
 */
package com.rentevo.nexus2;

class ClearPlayerNameTask implements Runnable {
   @Override
   public void run() {
      GameActivity.uiViewControll.primaryText = "";
   }
}
