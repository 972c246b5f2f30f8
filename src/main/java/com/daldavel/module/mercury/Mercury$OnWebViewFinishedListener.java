/*
 * A listener that is notified, with no arguments, when a webview finishes.
 */
package com.daldavel.module.mercury;

interface Mercury$OnWebViewFinishedListener {
   void onWebViewFinished();
}
