/*
 * Told by the service connection callback whether binding succeeded.
 */
package com.daldavel.module.hiveiap;

abstract interface HiveIAPNetwork$OnCheckGoogleServiceFinishedListener
{
  public abstract void onCheckGoogleServiceFinishedListener(boolean connected);
}
