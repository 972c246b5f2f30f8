/*
 * Handler subclass that adds no behaviour of its own beyond android.os.Handler.
 */
package com.daldavel.module.hiveiap.onestore;

import android.os.Handler;

class OneStore$PurchaseHandler
  extends Handler
{
}
