/*
 * Helps lead the user to the system accessibility settings and searches accessibility node trees.
 * Navigation either opens the general accessibility screen or starts the system Settings activity
 * directly on the per-service toggle fragment. The fragment class is chosen by platform level and,
 * on KitKat, by loading the Settings app's own classes through a DexClassLoader. The node searches
 * return the first match and pass the searched root and every other match to a NodeInfoRecycler,
 * so the caller must call recycleAll afterwards. The returned node is never added to that
 * recycler. The remote-string helpers look up string resources by name in another package.
 */
package a.zero.antivirus.security.function.safebrowse.accessibility;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SecurityAccessibilityUtils {
    /**
     * Package and class of the service that the detail screen is opened for. They are joined with
     * '/' into a flattened component name.
     */
    private static final String ZBOOST_PACKNAME = "a.zero.antivirus.security";
    private static final String ZBOOST_ACCESSIBILITY_SERVICE = "a.zero.antivirus.security.function.urlmonitor.accessibility.SecurityAccessibilityService";

    /**
     * Keys of the argument bundle passed to the settings fragment.
     */
    private static final String EXTRA_CHECKED = "checked";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SUMMARY = "summary";
    private static final String EXTRA_COMPONENT_NAME = "component_name";
    private static final String EXTRA_SETTINGS_TITLE = "settings_title";
    private static final String EXTRA_SETTINGS_COMPONENT_NAME = "settings_component_name";
    private static final String EXTRA_PREFERENCE_KEY = "preference_key";
    private static final String EXTRA_SERVICE_COMPONENT_NAME = "service_component_name";
    private static final String LOG_TAG = "SAccessibilityUtils";

    /**
     * A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one. Returns false
     * only when no activity handles the action.
     */
    public static boolean gotoAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Loger.e("Debug", e.toString());
            return false;
        }
    }

    /**
     * Picks the fragment by platform range. From ICS to below KitKat, the nested class inside
     * AccessibilitySettings is used. From KitKat to below KitKat watch,
     * canGotoAccessibilityDetailSettings is asked first, then whichever of the two fragment
     * classes exists is used. The Machine.isHONGMI_2 branch comes after the KitKat branch, which
     * already takes every level below KitKat watch, so it only matches from KitKat watch to below
     * Lollipop. Any other level returns false without starting anything.
     */
    @SuppressLint("NewApi")
    public static boolean gotoAccessibilityDetailSettings(Context context) {
        if (Machine.HAS_SDK_ICS && Machine.SDK_UNDER_KITKAT) {
            return gotoAccessibilityDetailSettings(context, "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
        } else if (Machine.HAS_SDK_KITKAT && Machine.SDK_UNDER_KITKAT_WATCH) {
            if (canGotoAccessibilityDetailSettings(context)) {
                if (isClassExist(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment")) {
                    return gotoAccessibilityDetailSettings(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
                } else if (isClassExist(context, "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment")) {
                    return gotoAccessibilityDetailSettings(context, "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
                }
            }
            // Reached when the probe says no or neither fragment class loads.
            return false;
        } else if (Machine.isHONGMI_2() && Machine.HAS_SDK_KITKAT && Machine.SDK_UNDER_LOLIP) {
            return gotoAccessibilityDetailSettings(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        }
        return false;
    }

    
    /**
     * 是否可以跳转到detail界面
     */
    @SuppressLint("NewApi")
    public static boolean canGotoAccessibilityDetailSettings(Context context) {
        try {
            PackageInfo packageInfo = AppUtils.getAppPackageInfo(context, "com.android.settings");
            
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            String nativeLibraryDir = packageInfo.applicationInfo.nativeLibraryDir;
            // Private app directory used as the optimized-dex output for the loader.
            File dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE);

            String dexLoaderPath = sourceDir;
            String dexOutPutPath = dexOutputDir.getAbsolutePath();
            String libraryPath = nativeLibraryDir;

            ClassLoader loader = null;
            // The parent is the class loader of the caller's context class, so classes that loader
            // can already see resolve there first.
            loader = new DexClassLoader(dexLoaderPath, dexOutPutPath, libraryPath, context.getClass().getClassLoader());
            Class<?> cLoad = loader.loadClass("com.android.settings.Settings");
            // Needs an accessible no-argument constructor; if instantiation fails, the catch
            // blocks below return false.
            Object isntance = cLoad.newInstance();
            Class[] parameters = new Class[1];
            parameters[0] = String.class;
            
            Method method = cLoad.getDeclaredMethod("isValidFragment",parameters );
            // setAccessible allows the call even if isValidFragment is not public.
            method.setAccessible(true);

            Boolean result = (Boolean) method.invoke(isntance, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
            Loger.e("devtag", "return result is " + result);

            return result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            // The only exception that returns true: a class without isValidFragment counts as
            // allowing the fragment. Every other exception or Error falls through to false.
            e.printStackTrace();
            Loger.e("devtag", "canGotoAccessibilityDetailSettings NoSuchMethodException ");
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Tries each text in order and stops at the first one with a match. An empty list returns
     * null. The same root is added to infoRecycler on every try, but the recycler's map keeps it
     * once.
     */
    @SuppressLint("NewApi")
    public static AccessibilityNodeInfo findAccessibilityNodeInfoByText(AccessibilityNodeInfo nodeInfo, List<String> textList, NodeInfoRecycler infoRecycler) {
        if (nodeInfo == null) {
            return null;
        }

        AccessibilityNodeInfo target = null;
        for (String text : textList) {
            target = findAccessibilityNodeInfoByText(nodeInfo, text, infoRecycler);
            if (target != null) {
                break;
            }
        }

        return target;
    }

    @SuppressLint("NewApi")
    public static AccessibilityNodeInfo findAccessibilityNodeInfoByText(AccessibilityNodeInfo nodeInfo, String text, NodeInfoRecycler infoRecycler) {
        if (nodeInfo == null) {
            return null;
        }

        // Platform text search matches nodes whose text contains the string, ignoring case.
        List<AccessibilityNodeInfo> nodeInfos = nodeInfo.findAccessibilityNodeInfosByText(text);
        Loger.d(LOG_TAG, "findAccessibilityNodeInfoByText-> nodeInfos.size():" + nodeInfos.size() + ", " + text);
        // The root is queued for recycling even when nothing matches. After recycleAll, the caller
        // must not use nodeInfo again.
        infoRecycler.addToRecycleList(nodeInfo);

        if (nodeInfos == null || nodeInfos.size() == 0) {
            return null;
        }

        // 这里要注意节点回收，已免内存泄漏问题
        AccessibilityNodeInfo target = nodeInfos.remove(0);
        Loger.d(LOG_TAG, "findAccessibilityNodeInfoByText-> target:" + target);
        // The first match was removed from the list beforehand, so it is never queued here.
        // Example: three matches return the first and queue the other two.
        for (AccessibilityNodeInfo _nodeInfo : nodeInfos) {
            // 回收多余节点
            infoRecycler.addToRecycleList(_nodeInfo);
            Loger.d(LOG_TAG, "findAccessibilityNodeInfoByText-> nodeInfo:" + _nodeInfo);
        }

        return target;
    }

    /**
     * Same first-match search as the text version, over view ids.
     * findAccessibilityNodeInfosByViewId needs Jelly Bean MR2 and a fully qualified
     * "package:id/name" id.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessibilityNodeInfo findAccessibilityNodeInfoByViewId(AccessibilityNodeInfo nodeInfo, List<String> viewIds, NodeInfoRecycler infoRecycler) {
        if (nodeInfo == null) {
            return null;
        }

        AccessibilityNodeInfo target = null;

        for (String viewId : viewIds) {
            target = findAccessibilityNodeInfoByViewId(nodeInfo, viewId, infoRecycler);
            if (target != null) {
                break;
            }
        }

        return target;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessibilityNodeInfo findAccessibilityNodeInfoByViewId(AccessibilityNodeInfo nodeInfo, String viewId, NodeInfoRecycler infoRecycler) {
        if (nodeInfo == null) {
            return null;
        }
        
        List<AccessibilityNodeInfo> nodeInfoes = nodeInfo.findAccessibilityNodeInfosByViewId(viewId);

        // 这里要注意节点回收，已免内存泄漏问题
        infoRecycler.addToRecycleList(nodeInfo);
        Loger.d(LOG_TAG, "findAccessibilityNodeInfoByViewId-> nodeInfos.size():" + nodeInfoes.size() + ", " + viewId);

        if (nodeInfoes == null || nodeInfoes.size() == 0) {
            return null;
        }

        // Example: two nodes with the id return the first; the second goes to infoRecycler.
        AccessibilityNodeInfo target = nodeInfoes.remove(0);
        Loger.d(LOG_TAG, "findAccessibilityNodeInfoByViewId-> target:" + target);
        for (AccessibilityNodeInfo _nodeInfo : nodeInfoes) {
            // 回收多余节点
            infoRecycler.addToRecycleList(_nodeInfo);
            Loger.d(LOG_TAG, "findAccessibilityNodeInfoByViewId-> nodeInfo:" + _nodeInfo);
        }

        return target;
    }

    /**
     * Returns originContext itself when pkg is this app's own package. Otherwise it returns a
     * package context for pkg, or null if that context cannot be created, for example when the
     * package is not installed.
     */
    private static Context getRemoteContext(Context originContext, String pkg) {
        Context remoteContext = originContext;
        if (!remoteContext.getPackageName().equals(pkg)) {
            try {
                remoteContext = remoteContext.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                remoteContext = null;
                e.printStackTrace();
            }
        }
        return remoteContext;
    }

    /**
     * Resolves each name in ids as a string resource of pkg and keeps only non-empty values, in
     * the order of ids. Names that are not found are skipped, and an unavailable package gives an
     * empty list. An exception partway through stops the loop but keeps the values already
     * collected.
     */
    public static List<String> getRemoteStrings(Context originContext, List<String> ids, String pkg) {
        List<String> result = new ArrayList<String>();

        Context remoteContext = getRemoteContext(originContext, pkg);

        if (remoteContext == null) {
            return result;
        }

        try {
            Resources resources = remoteContext.getResources();
            for (String id : ids) {
                String value = getRemoteString(resources, id, pkg);
                if (!TextUtils.isEmpty(value)) {
                    result.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Single-name version: returns null when the package, the name or the lookup fails.
     */
    public static String getRemoteString(Context originContext, String id, String pkg) {
        String result = null;

        Context remoteContext = getRemoteContext(originContext, pkg);

        if (remoteContext == null) {
            return result;
        }

        try {
            Resources resources = remoteContext.getResources();
            result = getRemoteString(resources, id, pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * getIdentifier returns 0 for an unknown name, which becomes null here instead of a getString
     * call that would throw.
     */
    private static String getRemoteString(Resources res, String name, String packageName) throws Resources.NotFoundException {
        int id = res.getIdentifier(name, "string", packageName);
        return id > 0 ? res.getString(id) : null;
    }

    /**
     * Builds the same kind of DexClassLoader over the Settings app's APK as
     * canGotoAccessibilityDetailSettings, and reports whether classname loads. Any exception or
     * Error counts as absent.
     */
    @SuppressLint("NewApi")
    private static boolean isClassExist(Context context, String classname) {

        try {
            PackageInfo packageInfo = AppUtils.getAppPackageInfo(context, "com.android.settings");
            
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            String nativeLibraryDir = packageInfo.applicationInfo.nativeLibraryDir;
            File dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE);

            String dexLoaderPath = sourceDir;
            String dexOutPutPath = dexOutputDir.getAbsolutePath();
            String libraryPath = nativeLibraryDir;

            ClassLoader loader = null;
            loader = new DexClassLoader(dexLoaderPath, dexOutPutPath, libraryPath, context.getClass().getClassLoader());
            loader.loadClass(classname);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Loger.e("devtag", classname + "  not exist");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Error error) {
            error.printStackTrace();
            return false;
        }
        Loger.e("devtag", classname + "  exist");
        return true;
    }

    /**
     * Starts the system Settings activity on the named fragment, with arguments describing this
     * app's accessibility service. The arguments are the flattened component name under both the
     * preference key and the service key, the ComponentName object, an unchecked state, and the
     * app name and service description as title and summary. Returns false if startActivity
     * throws.
     */
    @SuppressLint("NewApi")
    private static boolean gotoAccessibilityDetailSettings(Context context, String fragmentName) {
        final String serviceCompName = ZBOOST_PACKNAME + "/" + ZBOOST_ACCESSIBILITY_SERVICE;
        final Resources resources = context.getResources();
        // unflattenFromString splits at the single '/' into package and class name.
        ComponentName componentName = ComponentName.unflattenFromString(serviceCompName);

        Bundle args = new Bundle();
        args.putString(EXTRA_PREFERENCE_KEY, componentName.flattenToString());
        args.putBoolean(EXTRA_CHECKED, false);
        args.putString(EXTRA_TITLE, resources.getString(R.string.app_name));
        args.putString(EXTRA_SUMMARY, resources.getString(R.string.accessibility_service_description));

        final String settingsActivityName = "";
        if (!TextUtils.isEmpty(settingsActivityName)) {
            args.putString(EXTRA_SETTINGS_TITLE, resources.getString(R.string.app_name));
            ComponentName settingsComponentName = new ComponentName(ZBOOST_PACKNAME, settingsActivityName);
            args.putString(EXTRA_SETTINGS_COMPONENT_NAME, settingsComponentName.flattenToString());
        }
        args.putString(EXTRA_SERVICE_COMPONENT_NAME, componentName.flattenToString());
        args.putParcelable(EXTRA_COMPONENT_NAME, componentName);
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK lets a non-activity context start Settings. CLEAR_TASK clears that activity's
        // existing task first, and EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // EXTRA_SHOW_FRAGMENT and its arguments extra are the PreferenceActivity extras that open
        // a named fragment directly.
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragmentName);
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Loger.e("Debug", e.toString());
            return false;
        }
        return true;
    }
}
