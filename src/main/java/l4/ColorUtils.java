package l4;

import android.graphics.Color;

import e3.GraphicsMath;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** Relative luminance of a colour (WCAG), 0 for black to 1 for white. */
    public static double luminance(int color) {
        return 0.2126 * linear(Color.red(color)) + 0.7152 * linear(Color.green(color)) + 0.0722 * linear(Color.blue(color));
    }

    private static double linear(int channel) {
        double c = channel / 255.0;
        // Undoes the sRGB curve: channel 0 gives 0, and channel 255 gives 1.0.
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /** The colour with its alpha replaced by an opacity of 0..1. */
    public static int withAlpha(int color, float opacity) {
        // Keeps the RGB bits and replaces the top byte, so 0xff336699 at opacity 0.5 becomes
        // 0x80336699.
        return (color & 0x00ffffff) | (GraphicsMath.toAlpha(opacity) << 24);
    }
}
