/*
 * Keeps a persistent list of package names the user chose to ignore, in one private
 * SharedPreferences file. The list is stored under the key FILE_NAME as a comma-wrapped string.
 * Each listed package's bean JSON is stored in the same file under the package name itself, so
 * adding and removing always touch two keys together. Every call opens the file afresh and writes
 * through apply(), so this class caches nothing.
 */
package a.zero.antivirus.security.function.scan.result;

import a.zero.antivirus.security.function.scan.result.bean.PirateBean;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Whitelisted package names are kept under one key as a comma-separated string
 * (",pkg1,pkg2,"); each package's bean JSON is stored under its package name.
 */
public class AppWhiteListUtil {
    private static final String FILE_NAME = "app_white_list";

    /**
     * Appends the package to the list, then stores its JSON. No duplicate check is made, so adding
     * a listed package again appends its name a second time. An empty stored value is reset to ","
     * first so the string stays comma-wrapped; for example "," becomes ",com.a,".
     */
    public static void addAppInWhiteList(Context context, VirusBean virusBean) {
        String whileListString = getData(context, FILE_NAME, ",");
        if (TextUtils.isEmpty(whileListString)) {
            whileListString = ",";
        }
        whileListString += virusBean.mPackageName + ",";
        setData(context, FILE_NAME, whileListString);
        setData(context, virusBean.mPackageName, virusBean.toJson());
    }

    /**
     * Makes the same two writes as addAppInWhiteList, but the stored JSON comes from a PirateBean.
     */
    public static void addPirateAppInWhiteList(Context context, PirateBean pirateBean) {
        String whileListString = getData(context, FILE_NAME, ",");
        if (TextUtils.isEmpty(whileListString)) {
            whileListString = ",";
        }
        whileListString += pirateBean.mPackageName + ",";
        setData(context, FILE_NAME, whileListString);
        setData(context, pirateBean.mPackageName, pirateBean.toJson());
    }

    private static void deleteData(Context context, String index) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(index);
        editor.apply();
    }

    private static String getData(Context context, String index, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(index, defaultValue);
    }

    /**
     * Strips one leading and one trailing comma, then splits, so ",a,b," gives {"a","b"}. With
     * nothing stored, the default "," trims to "" and null is returned rather than an empty array,
     * so callers must check for null.
     */
    public static String[] getPackageNames(Context context) {
        String whiteListPackageName = getData(context, FILE_NAME, ",");
        if (whiteListPackageName.startsWith(",")) {
            whiteListPackageName = whiteListPackageName.substring(1,
                    whiteListPackageName.length());
        }
        if (whiteListPackageName.endsWith(",")) {
            whiteListPackageName = whiteListPackageName.substring(0,
                    whiteListPackageName.length() - 1);
        }
        if (!TextUtils.isEmpty(whiteListPackageName)) {
            return whiteListPackageName.split(",");
        }
        return null;
    }

    /**
     * Parses whatever JSON is stored under the package name as a VirusBean, and returns null when
     * no entry exists.
     */
    public static VirusBean getVirsuInfo(Context context, String packageName) {
        String json = getData(context, packageName, null);
        if (!TextUtils.isEmpty(json)) {
            return VirusBean.parseJson(json);
        }
        return null;
    }

    public static boolean isInWhiteList(Context context, String packageName) {
        String whileListString = getData(context, FILE_NAME, ",");
        if (TextUtils.isEmpty(whileListString)) {
            whileListString = ",";
        }
        // Wrapping the name in commas matches whole entries only, so "com.a" is not found in
        // ",com.ab,".
        return whileListString.contains("," + packageName + ",");
    }

    public static void removeFromWhiteList(Context context, String packageName) {
        String whileListString = getData(context, FILE_NAME, ",");
        // Drops the name and its trailing comma from the list string, then removes the package's
        // JSON entry.
        setData(context, FILE_NAME, whileListString.replace(packageName + ",", ""));
        deleteData(context, packageName);
    }

    private static void setData(Context context, String index, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(index, value);
        editor.apply();
    }

}
