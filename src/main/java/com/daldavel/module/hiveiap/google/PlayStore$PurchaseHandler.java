/*
 * Declares a Handler subclass that adds no behaviour of its own.
 */
package com.daldavel.module.hiveiap.google;

import android.os.Handler;

class PlayStore$PurchaseHandler extends Handler {
}
