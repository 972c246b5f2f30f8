/*
 * A callback that receives a result code together with a string payload.
 */
package com.daldavel.module.mercury;

public interface Mercury$MercuryCBWithData {
   void mercuryCallBackWithData(int resultCode, String data);
}
