/*
 * Two view kinds, each holding a fixed number read through getValue: 1 for webview and 2 for
 * activity.
 */
package com.daldavel.module.mercury;

public enum Mercury$VIEW_TYPE {
   WEBVIEW_TYPE(1), ACTIVITY_TYPE(2);

   int number;

   private Mercury$VIEW_TYPE(int x) {
      setValue(x);
   }

   private void setValue(int value) {
      number = value;
   }

   public int getValue() {
      return number;
   }
}
