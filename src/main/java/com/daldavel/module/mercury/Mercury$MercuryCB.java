/*
 * A callback that receives only an integer result code.
 */
package com.daldavel.module.mercury;

public interface Mercury$MercuryCB {
   void mercuryCallBack(int resultCode);
}
