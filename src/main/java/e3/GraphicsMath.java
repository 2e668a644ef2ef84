package e3;

import android.graphics.Path;

/**
 * Small helpers of the launch loader's drawing: alpha, easing and the pentagon "petals" of the dot.
 */
public final class GraphicsMath {
    private GraphicsMath() {
    }

    /** Opacity 0..1 as a paint alpha 0..255. */
    public static int toAlpha(float opacity) {
        // Clamped first, so values outside 0..1 give 0 or 255. An opacity of 0.5 gives
        // round(127.5) = 128.
        return Math.round(clamp01(opacity) * 255.0f);
    }

    public static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    /** Cubic ease-out of a 0..1 fraction (clamped): fast at first, slowing to the end. */
    public static float easeOut(float fraction) {
        float rest = 1.0f - clamp01(fraction);
        // Cubing what is left of the fraction: 0.5 leaves 0.5, so the result is 1 - 0.125 = 0.875.
        return 1.0f - rest * rest * rest;
    }

    /** Hermite smooth step of a 0..1 fraction (clamped). */
    public static float smoothStep(float fraction) {
        float t = clamp01(fraction);
        // 3t² - 2t³ is 0 and 1 at the ends, with zero slope at both. For example, 0.25 gives
        // 0.15625.
        return t * t * (3.0f - 2.0f * t);
    }

    /** Adds a regular pentagon centred on (x, y) with the given circumradius, one corner at angle. */
    public static void addPetal(Path path, float x, float y, float size, float angle) {
        for (int corner = 0; corner < 5; corner++) {
            // Corners are 72 degrees (2π/5) apart, and angle is taken in radians.
            double a = angle + corner * 2.0 * Math.PI / 5.0;
            float px = x + (float) Math.cos(a) * size;
            float py = y + (float) Math.sin(a) * size;
            if (corner == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        // Joins the fifth corner back to the first one.
        path.close();
    }
}
