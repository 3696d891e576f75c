/*
 * Holds one DefaultThemeLoader behind a static instance. initSingleton must run before
 * getInstance, which otherwise returns null, and each initSingleton call replaces the instance.
 */
package a.zero.antivirus.security.function.applock.theme;

import android.content.Context;

public class ThemeManager {

    private static ThemeManager sInstance;

    private DefaultThemeLoader mDefaultThemeLoader;

    private ThemeManager(Context context) {
        // The loader gets the application context, not whatever context was passed in.
        context = context.getApplicationContext();
        mDefaultThemeLoader = new DefaultThemeLoader(context);
    }

    public static void initSingleton(Context context) {
        sInstance = new ThemeManager(context);
    }

    public static ThemeManager getInstance() {
        return sInstance;
    }

    public DefaultThemeLoader getDefaultThemeLoader() {
        return mDefaultThemeLoader;
    }
}
