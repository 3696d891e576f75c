/*
 * Package names referred to by the app. ZERO_APPS is a list of related packages, filled once in
 * the static initializer when the class first loads and read through the public field.
 */
package a.zero.antivirus.security.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 包名汇总类
 *
 */
public class PackageNameConstant {

    /**
     * These standalone constants stand for individual packages. Some also go into ZERO_APPS, while
     * others, such as SNAPCHAT and FACEBOOK, do not.
     */
    public static final String SNAPCHAT = "com.snapchat.android";
    public static final String ZERO_SPEED = "com.zero.zboost";
    public static final String ZERO_LAUNCHER = "com.zeroteam.launcherex";
    public static final String ZERO_SMS = "com.zero.gosms";
    public static final String ZERO_WEATHER = "com.zeroteam.launcherex.gowidget.weatherwidget";
    public static final String PACKAGE_SAFE_BOX = "com.zero.safebox";
    public static final String APP_LOCK = "com.zeroteam.alock";
    public static final String ZERO_LOCKER = "com.zeroteam.goscreenlock";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String FACEBOOK_LITE = "com.facebook.lite";
    public static final String FACEBOOK_MESSENGER = "com.facebook.orca";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String MUSICAL_LY = "com.zhiliaoapp.musically";
    public static final String GOOGLE_PLAY = "com.android.vending";
    public static final String TUMBLR = "com.tumblr";
    /**
     * This prefix also begins ZERO_WEATHER and the gopowermaster entry, so a startsWith check with
     * it matches both.
     */
    public static final String ZERO_WIDGET_PACKAGE_HEADER = "com.zeroteam.launcherex.gowidget";

    /**
     * The final modifier fixes only the reference. The ArrayList itself is shared, and any change
     * to it is seen by every user.
     */
    public static final List<String> ZERO_APPS;

    static {
        // The initializer runs once at class load, before any code can read the field.
        ZERO_APPS = new ArrayList<>();
        ZERO_APPS.add(ZERO_LAUNCHER);
        ZERO_APPS.add(ZERO_SMS);
        ZERO_APPS.add(ZERO_WEATHER);
        ZERO_APPS.add(PACKAGE_SAFE_BOX);
        ZERO_APPS.add(ZERO_SPEED);
        ZERO_APPS.add(APP_LOCK);
        ZERO_APPS.add(ZERO_LOCKER);
        // From here the entries are literals with no named constant, so they can only be found in
        // this list.
        ZERO_APPS.add("com.zeroteam.launcherex.gowidget.gopowermaster");
        ZERO_APPS.add("com.zero.battery");
        ZERO_APPS.add("com.g3.news");
        ZERO_APPS.add("com.zeroteam.darlingclock");
        ZERO_APPS.add("com.tool.clockpro");
        ZERO_APPS.add("com.cool.sms");
        ZERO_APPS.add("com.zero.gocaller");
        ZERO_APPS.add("com.zero.zcamera");
        ZERO_APPS.add("com.steam.photoeditor");
        ZERO_APPS.add("com.pixellab.stickerpe");
        ZERO_APPS.add("com.zeroteam.zerolauncher");
        ZERO_APPS.add("com.tineetech.privacy");
        ZERO_APPS.add("com.zeroteam.fastestflashlight");
        ZERO_APPS.add("com.flashlight.brightestflashlightpro");
        ZERO_APPS.add("com.ace.securityplus");
        ZERO_APPS.add("com.alpha.security");
        ZERO_APPS.add("com.zeroteam.commerce.gomultiple");
        ZERO_APPS.add("com.pululustudio.myweatherreporter");
        ZERO_APPS.add("com.vivid.launcher");
        ZERO_APPS.add("com.zeroteam.music");
        ZERO_APPS.add("com.musicplayer.master");
        // This is the app's own package, the same text as PACKAGE_PREFIX without its trailing dot.
        ZERO_APPS.add("a.zero.antivirus.security");
        ZERO_APPS.add("com.ace.cleaner");
        ZERO_APPS.add("com.lets.clean");
        ZERO_APPS.add("com.zero.networkspeed");
        ZERO_APPS.add("com.mwmobile.wpfg");
        // The list ends with 34 entries and no duplicates, so a contains check finds each package
        // exactly once.
        ZERO_APPS.add("com.zeroteam.colorjump");
    }
}
