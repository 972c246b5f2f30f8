/*
 * Runnable that asks the shared activity, cast to GameActivity, to show its title component.
 */
package com.rentevo.nexus2;

class ShowTitleComponentTask implements Runnable {
   @Override
   public void run() {
      ((GameActivity)GameActivity.myActivity).showTitleComponent();
   }
}
