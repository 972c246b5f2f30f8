/*
 * Empty class with no members; the HiveIAPInterface$ listener types stand alone.
 */
package com.daldavel.module.hiveiap;

public class HiveIAPInterface {
}
