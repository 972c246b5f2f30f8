/*
 * A background thread that sets the values under keys -20, -21, -22 and 200001 to 0, then writes
 * the properties out.
 */
package com.daldavel.module.mercury;

class MercuryClosure3 extends Thread {
   final Mercury mercury;

   MercuryClosure3(Mercury mercury) {
      this.mercury = mercury;
   }

   public void run() {
      mercury.propertyUtil.setProperty(String.valueOf(-20),
            String.valueOf(0));
      mercury.propertyUtil.setProperty(String.valueOf(-21),
            String.valueOf(0));
      mercury.propertyUtil.setProperty(String.valueOf(-22),
            String.valueOf(0));
      mercury.propertyUtil.setProperty(String.valueOf(200001),
            String.valueOf(0));
      // This is called after all four sets, so a single store persists every reset together.
      mercury.propertyUtil.storeProperty("new request has occured");
   }

}
