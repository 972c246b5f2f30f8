/*
 * Groups, as public static fields with no methods, the state used for text: a canvas, bitmap and
 * paint, a break iterator, typefaces for regular, bold, italic and bold-italic styles plus a
 * custom one, keys for the last text, language and font, pixel and index buffers, and glyph width
 * and advance arrays. Every field is shared process-wide, so any reader sees the last value
 * written by anyone.
 */
package com.rentevo.nexus2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.Buffer;
import java.text.BreakIterator;

public class NexusFont {
    public static Canvas canvas = null;
    public static Bitmap bitmap = null;
    public static Paint paint = null;
    public static BreakIterator breakIterator = null;

    public static Typeface typefaceRegular = null;
    public static Typeface typefaceBold = null;
    public static Typeface typefaceItalic = null;
    public static Typeface typefaceBoldItalic = null;
    public static Typeface typefaceCustom = null;

    /**
     * Starts at -1, which lies outside the range of any array index.
     */
    public static int cachedIndex = -1;
    public static String lastText = null;
    public static String lastLanguage = null;
    public static String fontFamily = null;
    public static String fontPath = null;
    public static String lastKey = null;

    public static Buffer pixelBuffer = null;
    public static int[] pixelArray = null;
    public static short[] indexArray = null;

    public static int defaultFontSize = 32;
    public static int drawFlags = 0;
    public static int defaultColor = 0xffff00ff;

    public static float[] glyphWidths = null;
    public static float[] glyphAdvances = null;

    public static Paint.FontMetricsInt fontMetrics = null;
}
