/*
 * Blurs a bitmap by repeated box averaging on a pixel array: blur copies the pixels out, runs
 * three pairs of horizontal and vertical passes through two arrays, and writes the result back.
 */
package com.talletra.ai._legacy.utils;

import android.graphics.Bitmap;

/**
 * Blur without RenderScript: three passes of a horizontal and a vertical box blur, which together
 * come close to a Gaussian blur of the given radius.
 */
public class FastBlur {
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // With canReuseInBitmap the source itself is changed and must be mutable for setPixels;
        // otherwise a mutable ARGB_8888 copy is blurred and the source is left untouched.
        Bitmap bitmap = canReuseInBitmap ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each of the three passes uses a third of the radius, at least 1: radius 10 gives r=3, a
        // 7-pixel window.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            // The horizontal pass writes from pixels into buffer and the vertical pass writes
            // back, so after each pair the result is in pixels again.
            boxBlur(buffer, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each channel over 2r+1 pixels along rows (horizontal) or columns, clamping at edges. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, length = horizontal ? w : h;
        int step = horizontal ? 1 : w, window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long[] sum = new long[4];
            // Fills the window for index 0: positions below 0 clamp to the edge pixel, so with r=1
            // the sum is 2·p0 + p1.
            for (int i = -r; i <= r; i++) add(sum, in[start + clamp(i, length) * step], 1);
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                        | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
                // Slides the window one step by adding the pixel entering at i+r+1 and removing
                // the one leaving at i-r, both clamped, so the sum always holds 2r+1 terms.
                add(sum, in[start + clamp(i + r + 1, length) * step], 1);
                add(sum, in[start + clamp(i - r, length) * step], -1);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    private static void add(long[] sum, int color, int sign) {
        // The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xFF);
        sum[2] += sign * ((color >> 8) & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }
}
