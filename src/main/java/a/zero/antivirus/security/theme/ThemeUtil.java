/*
 * Returns the classic title colour only for an exact match on THEME_CLASSIC. Any other name, null
 * included, gets the default title colour.
 */
package a.zero.antivirus.security.theme;

import a.zero.antivirus.security.R;

import android.content.Context;

/**
 * Maps the app theme setting (a theme package name) to the colour of the title bars.
 */
public class ThemeUtil {

    /** The built-in theme, the default value of the app theme setting. */
    public static final String THEME_CLASSIC = "a.zero.antivirus.security.internal.classic";

    /**
     * Calling equals on the constant keeps a null themeName from throwing.
     */
    public static int getThemeColor(Context context, String themeName) {
        if (THEME_CLASSIC.equals(themeName)) {
            return context.getResources().getColor(R.color.theme_classic_title);
        }
        return context.getResources().getColor(R.color.theme_default_title);
    }
}
