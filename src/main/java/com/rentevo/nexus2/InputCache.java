/*
 * Static holder of input state: cached text that can be read or cleared, an origin point, a touch
 * flag, 256 point slots and a scratch point.
 */
package com.rentevo.nexus2;

public class InputCache {
    private static String cachedText = null;
    public static Point2F origin = new Point2F(0.0f, 0.0f);
    public static boolean touchActive = false;
    public static Point2F[] pointCache = new Point2F[256];
    public static Point2F scratchPoint = new Point2F(0.0f, 0.0f);

    public static void clearText() {
        cachedText = null;
    }

    public static String getText() {
        return cachedText;
    }
}
