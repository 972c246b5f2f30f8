/*
 * Runnable that asks the shared activity, cast to GameActivity, to hide its title component.
 */
package com.rentevo.nexus2;

class HideTitleComponentTask implements Runnable {
   @Override
   public void run() {
      ((GameActivity)GameActivity.myActivity).hideTitleComponent();
   }
}
