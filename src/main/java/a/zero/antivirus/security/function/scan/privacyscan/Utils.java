/*
 * Helpers that detect which browsers are installed, which one is the default handler for web
 * links, and which icon to show for a browser. Each install check asks the package manager for a
 * fixed package and treats any exception as "not installed". The default-browser helpers resolve a
 * plain http VIEW intent. The icon helpers fall back to a bundled default drawable when a
 * package's icon cannot be loaded.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 浏览器的帮助工具类，用于判断手机端安装的浏览器种类
 */
public class Utils {
    /**
     * 系统浏览器包名
     */
    public static final String PKG_SYSTEM_BROWSER = "com.android.browser"; //手机系统浏览器的包名
    /**
     * HTC手机浏览器包名
     */
    public static final String PKG_HTC_BROWSER = "com.htc.sense.browser";
    /**
     * 三星手机浏览器包名
     */
    public static final String PKG_SAMSUNG_BROWSER = "com.sec.android.app.sbrowser";
    /**
     * Chrome 包名
     */
    public static final String PKG_NAME_CHROME = "com.android.chrome";


    /**
     * 手机安装了谷歌浏览器
     */
    public static boolean isChromeInstalled(Context context) {
        // getPackageInfo throws for a package that is not installed, so a successful call alone
        // proves the package is present.
        PackageManager pm = context.getPackageManager();
        try {
            //通过包名判断是否安装谷歌浏览器
            pm.getPackageInfo(PKG_NAME_CHROME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断手机是否装了HTC浏览器
     *
     * @return true for HTC browser is installed, else false
     */
    public static boolean isHTCBrowserInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            //通过htc浏览器的包名判断是否安装了htc自带浏览器
            pm.getPackageInfo(PKG_HTC_BROWSER, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断手机是否装了系统浏览器
     */
    public static boolean isSystemBrowserInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            //判断是否安装了原生浏览器
            pm.getPackageInfo(PKG_SYSTEM_BROWSER, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断手机是否装了三星浏览器
     *
     * @return true for Samsung browser is installed, else false
     */
    public static boolean isSamsungBrowserInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            //通过三星浏览器的包名判断是否安装
            pm.getPackageInfo(PKG_SAMSUNG_BROWSER, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static String getDefaultBrowserPackageName() {
        Context context = MainApplication.getAppContext();
        // An empty http URI is enough for the resolver to match browser activities without naming
        // a real page.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Returned as an empty string rather than null when nothing resolves, so callers can
        // compare it with TextUtils.equals safely.
        String defaultBrowser = "";
        if (resolveInfo != null) {
            defaultBrowser = resolveInfo.activityInfo.packageName;
        }
        return defaultBrowser;
    }

    public static boolean isDefaultBrowserChrome() {
        // TextUtils.equals also handles an empty result, which simply gives false.
        return TextUtils.equals(PKG_NAME_CHROME, getDefaultBrowserPackageName());
    }

    public static boolean isDefaultBrowserSystem() {
        return TextUtils.equals(PKG_SYSTEM_BROWSER, getDefaultBrowserPackageName());
    }

    public static Drawable getChromeIcon() {
        return getPackageIcon(PKG_NAME_CHROME);
    }

    static Drawable getPackageIcon(String packageName) {
        PackageManager pm = MainApplication.getAppContext().getPackageManager();
        try {
            // Any failure here, such as a missing package, drops to the bundled default icon
            // below.
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            return appInfo.loadIcon(pm);
        }catch (Exception e) {
        }
        return MainApplication.getAppContext().getResources().getDrawable(R.drawable.ic_browser_default);
    }

    public static Drawable getDefaultBrowserIcon() {
        Context context = MainApplication.getAppContext();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Drawable defaultBrowserIcon = null;
        if (resolveInfo != null) {
            defaultBrowserIcon = getPackageIcon(resolveInfo.activityInfo.packageName);
        }

        // Covers the case where nothing resolved; getPackageIcon already falls back on its own
        // failures.
        if (defaultBrowserIcon == null)
            defaultBrowserIcon = context.getResources().getDrawable(R.drawable.ic_browser_default);

        return defaultBrowserIcon;
    }

    public static boolean isPacakgeBrowser(String packageName) {
        // Only Chrome and the system browser count as browsers; the HTC and Samsung packages do
        // not, and a null name gives false.
        return PKG_NAME_CHROME.equals(packageName) || PKG_SYSTEM_BROWSER.equals(packageName);
    }
}
