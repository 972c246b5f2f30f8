/*
 * An empty class with no fields or methods.
 */
package com.daldavel.module.useracquisition;

public class UserAcquisitionInterface {
}
