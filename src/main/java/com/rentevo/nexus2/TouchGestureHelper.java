/*
 * Wraps one GestureOverlayView and keeps the most recently built helper in a static field. Static
 * settings decide where getText reads from: with useCachedText on, text comes from InputCache, and
 * otherwise from the static storedText. setInterceptEnabled switches the overlay between two
 * modes. reset disables the helper, clears storedText and, when that source is in use, the
 * InputCache text, and empties the point list only when interception and gesture visibility are
 * both on.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.gesture.GestureOverlayView;

import java.util.ArrayList;

public class TouchGestureHelper {
    private static int defaultWidth = 200;
    private static int defaultHeight = 120;
    private static int gestureWidth = 200;
    private static int gestureHeight = 120;
    private static boolean permanentMode = false;
    private static boolean useCachedText = false;
    private static String storedText = null;
    private static TouchGestureHelper instance = null;
    private GestureOverlayView overlay;
    private boolean sizeOverride;
    private boolean gestureVisible;
    private boolean interceptEnabled;
    private boolean enabled;
    private ArrayList points;

    public TouchGestureHelper(Context context) {
        this.overlay = new GestureOverlayView(context);
        this.points = new ArrayList();
        // Each construction replaces the static instance, so the last helper built is the one
        // kept.
        instance = this;
    }

    public static void setPermanentMode(boolean enabled) {
        permanentMode = enabled;
    }

    public static void setUseCachedText(boolean enabled) {
        useCachedText = enabled;
    }

    /**
     * Hiding updates only the field. The overlay itself is changed only when visible is true.
     */
    public void setGestureVisible(boolean visible) {
        this.gestureVisible = visible;
        if (this.gestureVisible && this.overlay != null) {
            this.overlay.setGestureVisible(visible);
        }
    }

    /**
     * Width and height go into static fields shared by all instances, and only when override is
     * true; otherwise the previous size stays.
     */
    public void setOverlaySize(boolean override, int width, int height) {
        this.sizeOverride = override;
        if (this.sizeOverride) {
            gestureWidth = width;
            gestureHeight = height;
        }
    }

    /**
     * Enabling turns the overlay's own event interception off and applies gestureVisible.
     * Disabling turns interception on, hides gestures and removes every gesture listener on the
     * overlay.
     */
    public void setInterceptEnabled(boolean enabled) {
        this.interceptEnabled = enabled;
        if (this.interceptEnabled) {
            this.overlay.setGestureVisible(this.gestureVisible);
            this.overlay.setEventsInterceptionEnabled(false);
            return;
        }
        this.overlay.setEventsInterceptionEnabled(true);
        this.overlay.setGestureVisible(false);
        this.overlay.removeAllOnGesturePerformedListeners();
        this.overlay.removeAllOnGestureListeners();
    }

    public String getText() {
        if (useCachedText) {
            return InputCache.getText();
        }
        return storedText;
    }

    public void reset() {
        this.enabled = false;
        if (storedText != null) {
            storedText = null;
        }
        if (useCachedText) {
            InputCache.clearText();
        }
        if (this.interceptEnabled && this.gestureVisible) {
            this.points.clear();
        }
    }
}
