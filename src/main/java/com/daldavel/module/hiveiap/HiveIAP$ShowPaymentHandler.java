/*
 * An empty Handler subclass. HiveIAPClosure7 subclasses it anonymously to hold back a payment
 * callback.
 */
package com.daldavel.module.hiveiap;

import android.os.Handler;

	class HiveIAP$ShowPaymentHandler extends Handler{}
