/*
 * A plain Handler subclass with no behaviour of its own; LebiStoreClosure5 extends it.
 */
package com.daldavel.module.hiveiap.lebi;

import android.os.Handler;

class ShowChargeHandler extends Handler {
}
