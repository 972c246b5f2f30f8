/*
 * Mutable pair of float coordinates that code in the same package can read and write directly.
 */
package com.rentevo.nexus2;

public class Point2F {
    float posX;
    float posY;

    Point2F(float x, float y) {
        this.posX = x;
        this.posY = y;
    }
}
