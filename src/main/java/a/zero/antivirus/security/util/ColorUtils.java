/*
 * Adjusts a color's alpha, and formats colors as HTML hex strings that drop the alpha.
 */
package a.zero.antivirus.security.util;

import android.graphics.Color;

public class ColorUtils {

    public static int setColorAlpha(int color, int alpha) {
        // Out-of-range alpha is clamped to 0..255 instead of spilling into the other channels.
        alpha = alpha < 0 ? 0 : alpha;
        alpha = alpha > 255 ? 255 : alpha;

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    public static int setColorAlpha(int color, float percentage) {
        // The cast truncates, so 0.5 gives 127.5, which is stored as 127; results outside 0..255
        // are clamped by the int overload.
        int alpha = (int) (255 * percentage);

        return setColorAlpha(color, alpha);
    }

    public static String toHtmlStyle(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Each channel is padded to two hex digits, so the result is always six digits.
        return String.format("#%02x%02x%02x", red, green, blue);
    }
}
