/*
 * Static Android helpers built on the package manager, activity manager and usage-stats service.
 * They look up installed or archived apps (names, icons, sizes, permissions, flags), find which
 * app is in the foreground, start screens such as the store, browser, launcher or settings, manage
 * the device admin receiver, and classify the install as fresh or updated through a stored version
 * key. Foreground detection picks a path by platform level: the running-task list before Lollipop,
 * usage events or process lists from Lollipop on, and a /proc scan as the last resort. Shared
 * state is a few static caches: the version name and code, and a choice in sGetTopUseNewMethod,
 * made once, of how to read the top app on 5.x. Most methods catch their own exceptions and return
 * a fallback (null, empty, 0, false or a sentinel name) instead of throwing.
 */
package a.zero.antivirus.security.util;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.manager.processhelper.ProcessHelperBean;
import a.zero.antivirus.security.manager.processhelper.ProcessHelperUtil;
import a.zero.antivirus.security.receiver.SecurityDeviceAdminReceiver;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Every member is static; callers use the class only through its static methods and fields.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * First uid of the app range. getForegroundAppByProcFiles subtracts it, so uid 10057 gives
     * appId 57, and any uid below it gives a negative appId that is skipped.
     */
    private static final int AID_APP = 10000;

    /**
     * Size of one user's uid block. getForegroundAppByProcFiles subtracts it repeatedly to fold a
     * secondary user's uid into the first block.
     */
    private static final int AID_USER = 100000;

    /**
     * Packages that answer the HOME intent but are dropped by getLauncherPackageNames, so they
     * never count as a launcher in isBackToHome, isPkgNameHome or the Lollipop checks. The set is
     * public and mutable, so entries added at runtime take effect on the next lookup.
     */
    public static Set<String> sNotALauncher = new HashSet<String>(Arrays.asList(
            "com.zeroteam.goscreenlock"
    ));

    /**
     * Value of sGetTopUseNewMethod before the first decision is made.
     */
    private static final int GET_TOP_USE_NEW_METHOD_UNKNOW = 0;

    /**
     * Decided: the running-process list is usable, so isBackToHome answers.
     */
    private static final int GET_TOP_USE_NEW_METHOD_NO = 1;

    /**
     * Decided: the top app is read through ProcessHelperUtil instead.
     */
    private static final int GET_TOP_USE_NEW_METHOD_YEP = 2;

    /**
     * Set once by isBackToHomeAboveLolipopByTrick and never reset, so the choice lasts for the
     * life of the process.
     */
    private static int sGetTopUseNewMethod = GET_TOP_USE_NEW_METHOD_UNKNOW;

    /**
     * Cache for getVersionName; null or empty means not yet read, so a failed lookup is retried on
     * the next call.
     */
    private static String sVersionName = null;

    /**
     * Cache for getVersionCode; 0 means not yet read, so a lookup that fails is retried on each
     * call.
     */
    private static int sVersionCode = 0;

    /**
     * Accepts only names made entirely of digits, which in /proc are the per-process directories;
     * "1234" passes, "self" and "net" do not.
     */
    private static final FilenameFilter FILENAME_FILTER_NUMS = new FilenameFilter() {
        private Pattern mPattern = Pattern.compile("^[0-9]+$");

        @Override
        public boolean accept(File dir, String filename) {
            return mPattern.matcher(filename).matches();
        }
    };

    /**
     * Indexed by the power of 1024 computed in getReadableSize, so index 0 is bytes and each step
     * up is a factor of 1024.
     */
    private static final String[] FILE_SIZE_UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};

    /**
     * Counts both preinstalled and updated system packages as system. An unknown package
     * (NameNotFoundException) also returns true, so callers treat it like a system app rather than
     * a user app.
     */
    public static boolean checkIsSystemApp(Context context, String pkgname) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
            if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return false;
    }

    /**
     * Reads the secure setting that lists the enabled notification listeners and checks by
     * substring whether our package name appears in it; a missing setting gives false.
     */
    public static boolean checkNotificationPermission() {
        String strEnabledNotificationListenerPackages =
                Settings.Secure.getString(MainApplication.getAppContext().getContentResolver(),
                        "enabled_notification_listeners");
        String pckName = MainApplication.getAppContext().getPackageName();
        return strEnabledNotificationListenerPackages != null
                && strEnabledNotificationListenerPackages.contains(pckName);
    }

    /**
     * Returns true at once while the keyguard is showing. Otherwise the hidden lock helper is
     * probed. Any reflection failure is printed and leaves the flag false, and a false result from
     * either branch is rechecked with isKeyguardSecure, so that call has the last word whenever
     * reflection says no.
     */
    @SuppressLint("NewApi")
    public static boolean checkSysteamPassworld(Context context) {
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        } else {
            boolean bIsSecure = false;
            try {
                // Below API 23 the hidden LockPatternUtils is queried through reflection
                Class classType = Class.forName("com.android.internal.widget.LockPatternUtils");
                Constructor aConstructor = classType.getDeclaredConstructor(new Class[]{Context.class});
                // The class and constructor are looked up before this level check on every level,
                // so a missing class sends even API 23 and later into the catch; the recheck below
                // then calls isKeyguardSecure.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    bIsSecure = keyguardManager.isKeyguardSecure();
                } else {
                    Method m2 = classType.getDeclaredMethod("isSecure");
                    Object obj = aConstructor.newInstance(context);
                    bIsSecure = (Boolean) m2.invoke(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!bIsSecure) {
                bIsSecure = keyguardManager.isKeyguardSecure();
            }
            return bIsSecure;
        }
    }

    /**
     * Collapses the notification shade through reflection on the status bar service. The method is
     * named collapse up to API 16 and collapsePanels after that. Any failure, including a missing
     * service or method, is only printed.
     */
    @SuppressWarnings("rawtypes")
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");

            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries MAIN/LAUNCHER activities limited to one package; the list is empty when the package
     * has no launcher entry.
     */
    public static final List<ResolveInfo> findActivitiesForPackage(Context context,
                                                                   String packageName) {
        final PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        return packageManager.queryIntentActivities(mainIntent, 0);
    }

    /**
     * Returns 0 when the package is not installed, since getAppPackageInfo then yields null.
     */
    public static long getAppFirstInstallTime(Context context, String pkgname) {
        return getAppFirstInstallTime(context, getAppPackageInfo(context, pkgname));
    }

    /**
     * Gives an empty string for an unknown package, through the null PackageInfo path of the
     * overload.
     */
    public static String getAppName(Context context, String pkgname) {
        return getAppName(context, getAppPackageInfo(context, pkgname));
    }

    /**
     * Label read from an APK file at path; empty string when the archive cannot be parsed.
     */
    public static String getAppNameNotInstalled(Context context, String path) {
        return getAppName(context, getAppPackageInfoNotInstalled(context, path));
    }

    /**
     * The do/while(false) runs exactly once, and break only leaves it. Any failure, an unknown
     * package included, is printed and yields null.
     */
    public static PackageInfo getAppPackageInfo(Context context, String pkgnameOrPath) {
        PackageInfo retPackageInfo = null;
        do {
            try {
                final PackageManager pm = context.getPackageManager();
                retPackageInfo = pm.getPackageInfo(pkgnameOrPath, 0);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (false);
        return retPackageInfo;
    }

    /**
     * Parses an APK file that need not be installed. Pointing sourceDir and publicSourceDir at the
     * file lets the returned ApplicationInfo load its label and icon from that archive; getAppName
     * relies on this to read the label. Parse failures and exceptions give null.
     */
    public static PackageInfo getAppPackageInfoNotInstalled(Context context, String path) {
        PackageInfo retPackageInfo = null;
        do {
            try {
                final PackageManager pm = context.getPackageManager();
                retPackageInfo = pm.getPackageArchiveInfo(path, 0);
                if (retPackageInfo != null) {
                    final ApplicationInfo appInfo = retPackageInfo.applicationInfo;
                    if (Build.VERSION.SDK_INT >= 8) {
                        appInfo.sourceDir = path;
                        appInfo.publicSourceDir = path;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                retPackageInfo = null;
                break;
            }
        } while (false);
        return retPackageInfo;
    }

    /**
     * Returns the permissions the package requests in its manifest, whether granted or not. An
     * unknown package, or one that requests nothing, gives an empty list, never null.
     */
    public static List<String> getAppPermissionList(Context context, String pkgname) {
        List<String> list = new ArrayList<String>();

        PackageManager packageManager = context.getPackageManager();
        String[] permissions;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgname,
                    PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
            if (permissions != null)
                for (String permission : permissions)
                    list.add(permission);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Filters the requested permissions down to a fixed set covering contacts, location, SMS/MMS,
     * accounts and phone state. The result follows the order of the checks below, not the manifest
     * order, and each permission appears at most once.
     */
    public static List<String> getAppSensitivePermissionList(Context context, String pkgname) {
        List<String> appPermission = getAppPermissionList(context, pkgname);
        List<String> sensitivePermission = new ArrayList<String>();
        if (appPermission.contains("android.permission.READ_CONTACTS"))
            sensitivePermission.add("android.permission.READ_CONTACTS");
        if (appPermission.contains("android.permission.WRITE_CONTACTS"))
            sensitivePermission.add("android.permission.WRITE_CONTACTS");

        if (appPermission.contains("android.permission.ACCESS_FINE_LOCATION"))
            sensitivePermission.add("android.permission.ACCESS_FINE_LOCATION");
        if (appPermission.contains("android.permission.ACCESS_COARSE_LOCATION"))
            sensitivePermission.add("android.permission.ACCESS_COARSE_LOCATION");

        if (appPermission.contains("android.permission.READ_SMS"))
            sensitivePermission.add("android.permission.READ_SMS");
        if (appPermission.contains("android.permission.RECEIVE_SMS"))
            sensitivePermission.add("android.permission.RECEIVE_SMS");
        if (appPermission.contains("android.permission.RECEIVE_MMS"))
            sensitivePermission.add("android.permission.RECEIVE_MMS");
        if (appPermission.contains("android.permission.RECEIVE_WAP_PUSH"))
            sensitivePermission.add("android.permission.RECEIVE_WAP_PUSH");
        if (appPermission.contains("android.permission.SEND_SMS"))
            sensitivePermission.add("android.permission.SEND_SMS");
        if (appPermission.contains("android.permission.SEND_RESPOND_VIA_MESSAGE"))
            sensitivePermission.add("android.permission.SEND_RESPOND_VIA_MESSAGE");

        if (appPermission.contains("android.permission.GET_ACCOUNTS"))
            sensitivePermission.add("android.permission.GET_ACCOUNTS");
        if (appPermission.contains("android.permission.GET_ACCOUNTS_PRIVILEGED"))
            sensitivePermission.add("android.permission.GET_ACCOUNTS_PRIVILEGED");
        if (appPermission.contains("android.permission.ACCOUNT_MANAGER"))
            sensitivePermission.add("android.permission.ACCOUNT_MANAGER");

        if (appPermission.contains("android.permission.READ_PHONE_STATE"))
            sensitivePermission.add("android.permission.READ_PHONE_STATE");

        return sensitivePermission;
    }

    /**
     * Size in bytes of the APK behind the intent's component, read from publicSourceDir. A null
     * component, an unknown activity or any other failure gives 0.
     */
    public static long getAppSize(PackageManager pm, Intent intent) {
        try {
            ComponentName componentName = intent.getComponent();
            ActivityInfo activityInfo = pm.getActivityInfo(componentName, 0);
            ApplicationInfo appInfo = activityInfo.applicationInfo;
            File sourceFile = new File(appInfo.publicSourceDir);
            return sourceFile.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the installed package's icon only when it is a BitmapDrawable. Any other drawable
     * type, an unknown package or an out-of-memory error gives null, and loadAppIcon relies on
     * this before its cast.
     */
    private static Drawable getApplicationDrawable(Context context, String pkgname) {
        Drawable ret = null;
        PackageManager pm = context.getPackageManager();
        try {
            ret = pm.getApplicationIcon(pkgname);
            if (!(ret instanceof BitmapDrawable)) {
                ret = null;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        }
        return ret;
    }

    /**
     * Loads the icon of an APK file at path. A parse failure or any exception gives null without
     * logging, and running out of memory while decoding the icon also gives null.
     */
    private static Drawable getApplicationDrawableIfNotInstalled(Context context, String path) {
        Drawable ret = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                // Needed so that loadIcon reads its resources from the archive file rather than
                // from an install location.
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                try {
                    ret = appInfo.loadIcon(pm);
                } catch (OutOfMemoryError o) {
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Finds this process's name by matching our pid against the running-process list. Returns null
     * when the service or the list is unavailable or when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        String result = null;
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> pids =
                activityManager.getRunningAppProcesses();
        if (pids == null) {
            return null;
        }

        int ret = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            if (info == null) {
                continue;
            }

            if (info.pid == ret) {
                result = info.processName;
                break;
            }
        }
        return result;
    }

    /**
     * Resolves the HOME intent with MATCH_DEFAULT_ONLY. When no default home is set, the
     * resolver's chooser activity in the "android" package comes back, so that case returns null
     * as if no launcher were chosen.
     */
    public static String getDefaultLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo mResolveInfo =
                context.getPackageManager().resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        if (mResolveInfo.activityInfo == null) {
            return null;
        }
        if (mResolveInfo.activityInfo.packageName.equals("android")) {
            return null;
        }
        return mResolveInfo.activityInfo.packageName;
    }

    /**
     * Intent for the system screen that asks the user to activate SecurityDeviceAdminReceiver; the
     * caller must start it.
     */
    public static Intent getDeviceAdminIntent(Context context) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(context,
                SecurityDeviceAdminReceiver.class));
        return intent;
    }

    /**
     * The mailto URI only makes the intent resolvable by mail apps. The result comes from
     * queryIntentActivities, so it is null, not empty, when no mail app exists.
     */
    public static List<String> getEmailPackageName(Context ctx) {

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:xxxx@qq.com"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return queryIntentActivities(ctx, intent);
    }

    /**
     * Guesses the foreground app by scanning /proc: among foreground app processes
     * (by cgroup) with oom_score_adj 0, the one with the lowest oom_score wins.
     */
    public static String getForegroundAppByProcFiles(Context context) {
        File procDir = new File("/proc");
        // Only numeric entries, which are the process directories, are listed. An unreadable /proc
        // gives null, and the method then returns an empty string.
        File[] files = procDir.listFiles(FILENAME_FILTER_NUMS);
        if (files == null || files.length == 0) {
            return "";
        }

        int appUid = -1;
        int uid;
        int lowestOomScore = Integer.MAX_VALUE;
        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // The filter already guarantees digits, but a number too large for an int
                    // would still fail here, and that entry is skipped.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    // The cgroup file is expected to hold exactly two lines, cpu first and cpuacct
                    // second; any other line count skips the process without error.
                    String cgroup = readFile(String.format("/proc/%d/cgroup", pid));

                    String[] lines = cgroup.split("\n");

                    if (lines.length == 2) {
                        String cpuSubsystem = lines[0];
                        String cpuaccctSubsystem = lines[1];

                        // The cpuacct path must end in this pid, which keeps only processes that
                        // sit in a group of their own.
                        if (!cpuaccctSubsystem.endsWith(Integer.toString(pid))) {
                            continue;
                        }

                        // A cpu group ending in bg_non_interactive marks a background process, so
                        // it cannot be the foreground app.
                        if (cpuSubsystem.endsWith("bg_non_interactive")) {
                            continue;
                        }

                        // Trace for a line such as 3:cpuacct:/uid_10057/pid_1234: splitting on ':'
                        // gives /uid_10057/pid_1234 at index 2, splitting that on '/' gives
                        // uid_10057 at index 1, and removing uid_ leaves 10057.
                        String uidStr =
                                cpuaccctSubsystem.split(":")[2].split("/")[1].replace("uid_", "");
                        uid = Integer.parseInt(uidStr);
                        // skip system uids
                        if (uid >= 1000 && uid <= 1038) {
                            continue;
                        }

                        // Example: uid 10057 gives 57 and is kept; uid 110057 gives 100057, and
                        // the loop below brings it to 57; uid 2000 gives -8000 and is skipped by
                        // the check below.
                        int appId = uid - AID_APP;

                        while (appId > AID_USER) {
                            appId -= AID_USER;
                        }

                        if (appId < 0) {
                            continue;
                        }

                        File oomScoreAdj = new File(String.format("/proc/%d/oom_score_adj", pid));
                        // When oom_score_adj cannot be read, the process is not filtered on it.
                        // When it can be read, only an adjustment of exactly 0 is kept.
                        if (oomScoreAdj.canRead()) {
                            int oomAdj =
                                    Integer.parseInt(readFile(oomScoreAdj.getAbsolutePath()));
                            if (oomAdj != 0) {
                                continue;
                            }
                        }

                        int oomscore = Integer.parseInt(readFile(String.format(
                                "/proc/%d/oom_score", pid)));
                        // Strictly less, so on a tie the process listed first keeps the win.
                        // appUid keeps the full uid, not the folded appId, because
                        // getPackagesForUid needs the full value.
                        if (oomscore < lowestOomScore) {
                            lowestOomScore = oomscore;
                            appUid = uid;
                        }
                    }
                } catch (IOException e) {
                    // A per-process file that cannot be read is printed, and the scan continues
                    // with the next process.
                    e.printStackTrace();
                }
            }
        }

        if (appUid != -1) {
            // Only the first package sharing the chosen uid is returned; a uid with no packages
            // gives an empty string.
            String[] pkgs = context.getPackageManager().getPackagesForUid(appUid);
            return pkgs != null && pkgs.length > 0 ? pkgs[0] : "";
        } else {
            return "";
        }
    }

    /**
     * Works only before Lollipop. It goes through getTopActivity, which throws
     * IllegalStateException on Lollipop and later, so callers must check the level first, as
     * isFrontActivity does. Returns an empty string when no task is reported.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getFrontActivityAppPackageName(Context context) {
        ComponentName componentName = getTopActivity(context);
        if (componentName == null) {
            return "";
        } else {
            return componentName.getPackageName();
        }
    }

    /**
     * Reads the usage events of the last 10 seconds and keeps the last MOVE_TO_FOREGROUND one,
     * since each match overwrites the one before. Returns null when the manager is null, the level
     * is below Lollipop, the query throws, or no such event occurred. A missing class name becomes
     * an empty string so the ComponentName can still be built.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ComponentName getFrontActivityLollipop(UsageStatsManager usageStatsManager) {
        if (usageStatsManager == null) {
            return null;
        }

        if (!Machine.HAS_SDK_LOLLIPOP) {
            return null;
        }
        ComponentName componentName = null;
        String packageName = null;
        String className = null;
        long ts = System.currentTimeMillis();
        long beginTime = ts - 10 * 1000;
        UsageEvents usageEvents = null;
        // One Event instance is reused for the whole loop; getNextEvent fills it in place on each
        // round.
        UsageEvents.Event event = new UsageEvents.Event();
        try {
            usageEvents = usageStatsManager.queryEvents(beginTime, ts);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (usageEvents != null) {
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);

                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    event.getTimeStamp();
                    packageName = event.getPackageName();
                    className = event.getClassName();
                }
            }
        }
        if (TextUtils.isEmpty(className)) {
            className = "";
        }
        if (!TextUtils.isEmpty(packageName)) {
            componentName = new ComponentName(packageName, className);
        }
        return componentName;
    }

    /**
     * Reads usage events through the usage-stats service with no fallback, so the result may be
     * null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static ComponentName getFrontActivityLollipopMr1(Context context) {
        return getFrontActivityLollipop(getSystemServiceUsageStatsManager(context));
    }

    /**
     * Tries usage events first. When they give nothing, it falls back to
     * getFrontActivityOnLollipopByTrick, which always builds a ComponentName, so this method does
     * not return null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ComponentName getFrontActivityOnLollipop(Context context) {
        UsageStatsManager usageStatsManager = getSystemServiceUsageStatsManager(context);
        ComponentName componentName = getFrontActivityLollipop(usageStatsManager);
        if (componentName == null) {
            componentName = getFrontActivityOnLollipopByTrick(context);
        }
        return componentName;
    }

    /**
     * On API 21 only, returns the first running process that hosts exactly one package. Otherwise,
     * or when no process qualifies, it asks getForegroundAppByProcFiles. The class name is always
     * empty, and the package is an empty string when the /proc scan finds nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ComponentName getFrontActivityOnLollipopByTrick(Context c) {
        if (Build.VERSION.SDK_INT == 21) {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pkgList.length == 1) {
                        return new ComponentName(info.pkgList[0], "");
                    }
                }
            }
        }
        return new ComponentName(getForegroundAppByProcFiles(c), "");
    }

    /**
     * Over the last 10 seconds of aggregated stats, picks the package whose newest timestamp
     * (first, last-used or last) is the most recent. Returns an empty string below Lollipop, when
     * the query throws (a null manager included) or returns nothing, or when no timestamp is above
     * 0.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getFrontActivityPackageNameByQueryAndAggregateUsageStats(
            UsageStatsManager usageStatsManager) {
        if (!Machine.HAS_SDK_LOLLIPOP) {
            return "";
        }

        String frontActivityPackageName = null;
        long nowTimestamp = System.currentTimeMillis();
        long beginTime = nowTimestamp - (10 * 1000);
        Map<String, UsageStats> statsMap = null;
        try {
            statsMap =
                    usageStatsManager.queryAndAggregateUsageStats(beginTime, nowTimestamp);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (statsMap != null && !statsMap.isEmpty()) {
            long maxTimeStamp = 0;
            long tmpTimeStamp = 0;
            for (Map.Entry<String, UsageStats> entry : statsMap.entrySet()) {
                UsageStats usageStats = entry.getValue();
                tmpTimeStamp =
                        Math.max(usageStats.getFirstTimeStamp(), usageStats.getLastTimeUsed());
                tmpTimeStamp = Math.max(tmpTimeStamp, usageStats.getLastTimeStamp());
                // Strictly greater, so on equal timestamps the entry met first in the map's
                // iteration order wins.
                if (tmpTimeStamp > maxTimeStamp) {
                    maxTimeStamp = tmpTimeStamp;
                    frontActivityPackageName = usageStats.getPackageName();
                }
            }
            if (frontActivityPackageName == null) {
                frontActivityPackageName = "";
            }
            return frontActivityPackageName;
        }
        return "";
    }

    /**
     * Loads the installed package's icon of any drawable type, unlike getApplicationDrawable;
     * returns null for a null or unknown name.
     */
    public static Drawable getIconByPkgname(Context context, String pkgName) {
        if (pkgName != null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info;
            Drawable drawable;

            try {
                info = pm.getPackageInfo(pkgName, 0).applicationInfo;
                drawable = info.loadIcon(pm);
                return drawable;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Finds apps that open APK files by resolving a VIEW intent with the package-archive MIME
     * type; returns null when there are none.
     */
    public static List<String> getInstallPackageName(Context ctx) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(FileUtil.SDCARD)),
                "application/vnd.android.package-archive");
        return queryIntentActivities(ctx, intent);
    }

    /**
     * Uses the modification time of the APK file at sourceDir as the install time; 0 on any
     * failure.
     */
    public static long getInstallTime(PackageManager pm, Intent intent) {
        try {
            ComponentName cn = intent.getComponent();
            ActivityInfo info = pm.getActivityInfo(cn, 0);
            ApplicationInfo appInfo = info.applicationInfo;
            File f = new File(appInfo.sourceDir);
            return f.lastModified();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Maps each package name to its ApplicationInfo for every installed app. An exception or
     * out-of-memory error while listing leaves the map empty or partly filled, never null.
     */
    public static Map<String, ApplicationInfo> getInstalledApplications(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Map<String, ApplicationInfo> pkgMaps = new HashMap<String, ApplicationInfo>();
        try {
            List<ApplicationInfo> appInfos =
                    packageManager.getInstalledApplications(0);
            for (ApplicationInfo info : appInfos) {
                pkgMaps.put(info.packageName, info);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
        return pkgMaps;
    }

    /**
     * Never returns null: any Throwable from the package manager gives an empty list.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> ret = null;
        try {
            ret = pm.getInstalledPackages(0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret != null ? ret : new ArrayList<PackageInfo>();
    }

    /**
     * Projects getInstalledPackages onto package names, so a failed listing gives an empty list.
     */
    public static List<String> getInstalledPackagesPackageNameOnly(Context context) {
        List<PackageInfo> packageInfos = getInstalledPackages(context);
        List<String> ret = new ArrayList<String>();
        for (PackageInfo info : packageInfos) {
            ret.add(info.packageName);
        }
        return ret;
    }

    /**
     * Package names of all launcher-icon activities. A package with several such activities
     * appears once per activity, and a failed query gives an empty list.
     */
    public static List<String> getLauncherAppPackageNames(Context mContext) {
        List<ResolveInfo> mAllApps = getLauncherApps(mContext);
        ArrayList<String> packageNames = new ArrayList<String>();
        if (mAllApps != null) {
            for (int i = 0; i < mAllApps.size(); i++) {
                packageNames.add(mAllApps.get(i).activityInfo.packageName);
            }
        }
        return packageNames;
    }

    /**
     * Returns null, not an empty list, when the query throws or runs out of memory.
     */
    public static List<ResolveInfo> getLauncherApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> ret = null;
        try {
            ret = pm.queryIntentActivities(mainIntent, 0);
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Lists packages that handle the HOME intent, skipping empty names and those in sNotALauncher.
     * Duplicates are kept when one package has several home activities, and a failed or empty
     * query gives an empty list.
     */
    public static List<String> getLauncherPackageNames(Context context) {

        List<String> launchers = new ArrayList<String>();

        List<ResolveInfo> resolveInfos = null;

        PackageManager pm = context.getPackageManager();

        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        try {
            resolveInfos = pm.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return launchers;
        }

        for (ResolveInfo info : resolveInfos) {
            if (TextUtils.isEmpty(info.activityInfo.packageName)) {
                continue;
            }

            if (sNotALauncher.contains(info.activityInfo.packageName)) {
                continue;
            }

            launchers.add(info.activityInfo.packageName);
        }
        return launchers;
    }

    /**
     * Uses the application context from MainApplication instead of a parameter. Returns the APK
     * size in bytes, or 0 for an unknown package.
     */
    public static long getPackageSize(String pkgname) {
        long ret = 0;

        Context appContext = MainApplication.getAppContext();

        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgname, 0);
            ApplicationInfo appInfo = info.applicationInfo;
            File f = new File(appInfo.publicSourceDir);
            ret = f.length();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Scales by the largest power of 1024 not above the value. Example: 1536 gives
     * log10(1536)/log10(1024) ≈ 1.06, so lg is 1 and 1536/1024 = 1.5, giving "1.5 KB"; 500 gives
     * lg 0 and "500.0 B". Zero or negative input gives "0 B".
     */
    public static String getReadableSize(long length) {
        String ret;
        if (length <= 0) {
            ret = "0 B";
        } else {
            double size = length;
            int lg = (int) (Math.log10(size) / Math.log10(1024));
            size = size / Math.pow(1024, lg);
            // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
            ret = String.format(Locale.ENGLISH, "%.1f", size) + " " + FILE_SIZE_UNITS[lg];
        }

        return ret;
    }

    /**
     * Explicit intent to the Settings device-admin activity, carrying our receiver as the admin
     * extra; starting it fails if the device lacks that activity.
     */
    public static Intent getRemoveDeviceAdminIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.DeviceAdminAdd"));
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(context,
                SecurityDeviceAdminReceiver.class));
        return intent;
    }

    /**
     * Packages that handle the main settings action; null when there are none.
     */
    public static List<String> getSettingPackageName(Context ctx) {

        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        return queryIntentActivities(ctx, intent);
    }

    /**
     * Returns the hashCode of the first signing certificate, not a digest of it. Returns 0 when no
     * signature is available or the lookup fails.
     */
    public static int getSignatureSha(Context context) {
        PackageManager pm = context.getPackageManager();
        Signature[] signatures;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                if (signatures != null && signatures.length > 0) {
                    Signature signature = signatures[0];

                    return signature.hashCode();
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The smsto URI only makes the intent resolvable by messaging apps; the result is null when no
     * app handles it.
     */
    public static List<String> getSmsPackageName(Context ctx) {

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:1234"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return queryIntentActivities(ctx, intent);
    }

    /**
     * Below 5.1.1 the service is fetched by its literal name, inside a catch that turns any
     * failure into null; from 5.1.1 the Context constant is used. The result may be null either
     * way.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static UsageStatsManager getSystemServiceUsageStatsManager(Context context) {
        UsageStatsManager usageStatsManager = null;
        if (!Machine.HAS_SDK_5_1_1) {
            try {
                usageStatsManager = (UsageStatsManager) context
                        .getSystemService("usagestats");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            usageStatsManager = (UsageStatsManager) context
                    .getSystemService(Context.USAGE_STATS_SERVICE);
        }
        return usageStatsManager;
    }

    /**
     * Valid only before Lollipop: it throws IllegalStateException on Lollipop or later. Returns
     * the top activity of the most recent task, or null when the task list is empty.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ComponentName getTopActivity(Context context) {
        if (Machine.HAS_SDK_LOLLIPOP) {
            throw new IllegalStateException("getTopActivity() has no mean for above LOLLIPOP!");
        }
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return null;
        }
        ComponentName topActivity = runningTaskInfos.get(0).topActivity;

        return topActivity;
    }

    /**
     * Picks a path by level. On 5.1.1 and later, and on 5.0, usage access is required, and without
     * it the result stays null; older levels read the running task. A null result is replaced by
     * the names invalid_package_name/invalid_activity_name, so callers compare against those
     * rather than null.
     */
    public static ComponentName getTopPackageName(Context context) {
        ComponentName componentName = null;
        if (Machine.HAS_SDK_5_1_1) {
            boolean grand = isPermissionPackageUsageStatsGrandedLollipopMr1(context);
            if (grand) {
                componentName = getFrontActivityLollipopMr1(context);
            }
        } else if (Machine.HAS_SDK_LOLLIPOP) {
            if (isPermissionPackageUsageStatsGrandedOnLollipop(context)) {
                componentName = getFrontActivityOnLollipop(context);
            }
        } else {
            componentName = getTopActivity(context);
        }
        if (componentName == null) {
            componentName = new ComponentName("invalid_package_name", "invalid_activity_name");
        }
        return componentName;
    }

    /**
     * Resolves ACTION_DELETE on an empty package URI to find uninstaller apps; returns null when
     * there are none.
     */
    public static List<String> getUnInstallPackageName(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"));
        return queryIntentActivities(ctx, intent);
    }

    /**
     * Reads versionCode once and caches it in sVersionCode; a failed lookup leaves 0 and is
     * retried next time.
     */
    public static int getVersionCode(Context context) {
        if (sVersionCode != 0) {
            return sVersionCode;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo =
                    pm.getPackageInfo(context.getPackageName(), 0);

            sVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sVersionCode;
    }

    /**
     * Caches versionName the same way; may return null when the lookup fails.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo =
                    pm.getPackageInfo(context.getPackageName(), 0);

            sVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sVersionName;
    }

    /**
     * Tries the store app first, then the web store page with any handler, and shows a toast if
     * neither can start. It uses the application context, so both intents carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void goToGooglePlay() {
        Context context = MainApplication.getAppContext();
        String MARKET_URL = "market://details?id=a.zero.antivirus.security";
        String GOOGLE_PLAY = "com.android.vending";
        Uri uri = Uri.parse(MARKET_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(GOOGLE_PLAY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            String GOOGLE_PLAY_URL =
                    "https://play.google.com/store/apps/details?id=a.zero.antivirus.security";
            Uri play_uri = Uri.parse(GOOGLE_PLAY_URL);
            Intent play_intent = new Intent(Intent.ACTION_VIEW, play_uri);
            play_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(play_intent);
            } catch (android.content.ActivityNotFoundException anfe2) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.gp_not_connect),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the page in the Facebook app through its explicit handler class and page id. Any
     * Throwable, such as the app being absent, falls back to the web page by pageName, and a
     * failure there is silent.
     */
    public static void gotoFacebookPage(Context c, final String pageId, String pageName) {
        try {
            Uri uri = Uri.parse("fb://page/" + pageId);
            Intent fb = new Intent(Intent.ACTION_VIEW, uri);
            fb.setClassName("com.facebook.katana", "com.facebook.katana.IntentUriHandler");
            fb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(fb);
        } catch (Throwable t) {
            Uri webUri = Uri.parse("https://www.facebook.com/" + pageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                c.startActivity(intent);
            } catch (Throwable t2) {
            }
        }
    }

    /**
     * Starts the HOME intent and lets the system pick the launcher. NEW_TASK is added only for
     * non-Activity contexts, which need it to start an activity.
     */
    public static void gotoLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        if (!(context instanceof Activity)) {
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(home);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty fallback, so only the default launcher or a plain HOME intent is used.
     */
    public static void gotoLauncherWithoutChoice(Context context) {
        String packageName = "";
        gotoLauncherWithoutChoice(context, packageName);
    }

    /**
     * Hides the soft keyboard tied to the EditText's window token.
     */
    public static void hideSoftInputFromWindow(Context context, EditText editText) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Starts the system installer for an existing file whose last dot-separated part is exactly
     * "apk". The check is case-sensitive, so "x.APK" is ignored. A null context or a missing file
     * returns silently, and the data is a file URI from Uri.fromFile.
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String[] split = file.getName().split("\\.");
        String suffix = split[split.length - 1];
        if (!suffix.equals("apk")) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true for a disabled package and also for an unknown one, since the flag starts true
     * and only a successful lookup changes it.
     */
    public static boolean isAppDisable(Context context, String packageName) {

        boolean disable = true;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
            disable = !info.enabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return disable;
    }

    /**
     * Checks existence through a package lookup; null arguments or any lookup failure give false.
     */
    public static boolean isAppExist(Context context, String packageName) {
        boolean avaliable = false;

        if (context == null || packageName == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);

            avaliable = true;
        } catch (Exception e) {
        }
        return avaliable;
    }

    /**
     * True when the package carries FLAG_STOPPED and also when the lookup fails; false only for a
     * package that is found and not stopped.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isAppStop(Context context, String pkgname) {
        boolean isStop = true;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgname, 0);
            if ((info.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                return true;
            }
            isStop = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStop;
    }

    /**
     * True when the store app runs as a foreground process, as judged by isFrontActivity.
     */
    public static boolean isAtGP(Context context) {
        if (isFrontActivity(context, "com.android.vending")) {
            return true;
        }
        return false;
    }

    /**
     * True when any package from getLauncherPackageNames is in front, as judged by
     * isFrontActivity.
     */
    public static boolean isBackToHome(Context context) {
        for (String launcher : getLauncherPackageNames(context)) {
            if (isFrontActivity(context, launcher)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Below Lollipop this delegates to isBackToHome. Otherwise, with usage access, it compares the
     * front package against the launcher list, ignoring empty and invalid_package_name results.
     * When that finds no match or access is missing, it falls back to
     * isBackToHomeAboveLolipopByTrick.
     */
    @SuppressLint("DefaultLocale")
    public static boolean isBackToHomeAboveLolipop(Context context) {
        if (!Machine.HAS_SDK_LOLLIPOP) {
            return isBackToHome(context);
        }
        ComponentName packageName = null;
        boolean isBackToHome = false;
        if (Machine.HAS_SDK_5_1_1) {
            if (isPermissionPackageUsageStatsGrandedLollipopMr1(context)) {
                packageName = getFrontActivityLollipopMr1(context);
            }
        } else if (Machine.HAS_SDK_LOLLIPOP) {
            if (isPermissionPackageUsageStatsGrandedOnLollipop(context)) {
                packageName = getFrontActivityOnLollipop(context);
            }
        }
        if (packageName != null) {
            String topPackageName = packageName.getPackageName();
            if (!TextUtils.isEmpty(topPackageName)
                    && !"invalid_package_name".equals(topPackageName)) {
                for (String packageNameTmp : getLauncherPackageNames(context)) {
                    if (topPackageName.equals(packageNameTmp)) {
                        isBackToHome = true;
                        break;
                    }

                }
            }

        }
        if (!isBackToHome) {
            isBackToHome = isBackToHomeAboveLolipopByTrick(context);
        }
        return isBackToHome;
    }

    /**
     * Only on Android 5.x: decides once whether the running process/task lists are usable;
     * if not, the top process is taken from ProcessHelperUtil instead.
     */
    public static boolean isBackToHomeAboveLolipopByTrick(Context context) {
        if (!Machine.HAS_SDK_LOLLIPOP) {
            return false;
        }

        // When Machine.HAS_SDK_6 is set, this path gives false without looking.
        if (Machine.HAS_SDK_6) {
            return false;
        }

        // Decided on the first call only. Five or more running processes, or three or more tasks,
        // mean the lists are usable, and isBackToHome answers from then on; fewer mean
        // ProcessHelperUtil is used on every later call.
        if (sGetTopUseNewMethod == GET_TOP_USE_NEW_METHOD_UNKNOW) {
            ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if ((procList != null && procList.size() >= 5)
                    || (taskList != null && taskList.size() >= 3)) {
                sGetTopUseNewMethod = GET_TOP_USE_NEW_METHOD_NO;
            } else {
                sGetTopUseNewMethod = GET_TOP_USE_NEW_METHOD_YEP;
            }

        }
        if (sGetTopUseNewMethod == GET_TOP_USE_NEW_METHOD_NO) {
            return isBackToHome(context);
        }

        try {
            ProcessHelperBean bean = ProcessHelperUtil.getTopAppOnlyLauncher(context);
            if (bean != null) {
                String[] pkgLists = bean.getPkgLists();
                String processName = bean.getProcessName();
                String topPackageName = "";
                if (pkgLists != null) {
                    // Chooses the first package whose name appears, ignoring case, inside the
                    // process name; for example, a process com.example.app:remote with packages
                    // [com.example.app] yields com.example.app. With no match, the first package
                    // is used.
                    int i = 0;
                    for (; i < pkgLists.length; i++) {
                        if (processName.toLowerCase().contains(pkgLists[i].toLowerCase())) {
                            topPackageName = pkgLists[i];
                            break;
                        }
                    }
                    if (i >= pkgLists.length) {
                        topPackageName = pkgLists[0];
                    }
                    Loger.d("dev_user", "栈顶： " + topPackageName);
                    // Returns true as soon as the chosen package is a launcher; otherwise it falls
                    // through to false.
                    for (String packageNameTmp : getLauncherPackageNames(context)) {
                        if (topPackageName.equals(packageNameTmp)) {
                            return true;
                        }

                    }
                }

            }
        } catch (Exception e) {
            // Both exceptions and errors from the helper are printed, and the method then returns
            // false.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the device policy service reports our receiver active; any exception gives
     * false.
     */
    public static boolean isDeviceAdminAlive(Context context) {
        try {
            ComponentName component = new ComponentName(context, SecurityDeviceAdminReceiver.class);
            DevicePolicyManager dpm =
                    (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            return dpm.isAdminActive(component);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * An empty name gives false. From Lollipop on, it scans running processes of
     * IMPORTANCE_FOREGROUND and matches either the process name or any package hosted in it, so
     * several apps can count as front at once. Before Lollipop it compares with the top task's
     * package through getFrontActivityAppPackageName.
     */
    public static boolean isFrontActivity(Context context, String packageNameA) {
        boolean isFrontActivity = false;
        if (TextUtils.isEmpty(packageNameA)) {
            return false;
        }
        if (Machine.HAS_SDK_LOLLIPOP) {
            try {
                ActivityManager am =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
                if (procs == null) {
                    return false;
                }
                for (RunningAppProcessInfo proc : procs) {
                    int status = proc.importance;
                    if (status == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (proc.processName.equals(packageNameA)
                                || Arrays.asList(proc.pkgList).contains(packageNameA)) {
                            isFrontActivity = true;
                        }
                    }
                }
            } catch (Exception e) {
                Loger.e(TAG, e.toString());
            }
        } else {
            String currentFrontPkg = "";
            currentFrontPkg = getFrontActivityAppPackageName(context);
            isFrontActivity = currentFrontPkg.equals(packageNameA);
        }
        return isFrontActivity;
    }

    /**
     * Parses dateStr as yyyy-MM-dd in the default time zone, giving midnight of that day. Returns
     * true only when our first install time is strictly after it; a parse or lookup failure gives
     * false.
     */
    public static boolean isInstallAfterDate(String dateStr) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;

        try {
            date = sdf.parse(dateStr);

            long installTs =
                    MainApplication
                            .getAppContext()
                            .getPackageManager()
                            .getPackageInfo(
                                    MainApplication.getAppContext().getPackageName(), 0).firstInstallTime;

            Date installMonenet = new Date(installTs);

            if (installMonenet.after(date)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the version stored under key_install_after_170_first_time with versionCode; the
     * default of -1 makes this false for any versionCode of 0 or more.
     */
    public static boolean isInstallAfterVersion(int versionCode) {
        return LauncherModel.getInstance().getSharedPreferencesManager()
                .getInt("key_install_after_170_first_time", -1) >= versionCode;
    }

    /**
     * Mirrors isInstallAfterDate with a strict before, so an install at exactly midnight of
     * dateStr counts as neither.
     */
    public static boolean isInstallBeforeDate(String dateStr) {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;

        try {
            date = sdf.parse(dateStr);

            long installTs =
                    MainApplication
                            .getAppContext()
                            .getPackageManager()
                            .getPackageInfo(
                                    MainApplication.getAppContext().getPackageName(), 0).firstInstallTime;

            Date installMonenet = new Date(installTs);

            if (installMonenet.before(date)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the stored version, -1 when unset, and passes it to isInstallFromUpdate(int).
     */
    public static boolean isInstallFromUpdate() {
        SharedPreferencesManager sharePref =
                LauncherModel.getInstance().getSharedPreferencesManager();
        int version =
                sharePref.getInt(
                        "key_install_after_170_first_time",
                        -1);

        return isInstallFromUpdate(version);
    }

    /**
     * True when at least one activity resolves with MATCH_DEFAULT_ONLY, meaning startActivity
     * would find a target.
     */
    public static boolean isIntentSafe(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isSafe = activities.size() > 0;
        return isSafe;
    }

    /**
     * True when the component's APK path starts with the data directory path, meaning the app
     * lives in internal storage. False for a null context, an unknown activity or an empty path.
     */
    public static boolean isInternalApp(Context context, Intent intent) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                String internalPath = Environment.getDataDirectory().getAbsolutePath();

                ComponentName componentName = intent.getComponent();
                ActivityInfo activityInfo = pm.getActivityInfo(componentName, 0);
                ApplicationInfo appInfo = activityInfo.applicationInfo;
                String applicationPath = appInfo.publicSourceDir;
                if (applicationPath != null && applicationPath.length() > 0) {
                    return applicationPath.startsWith(internalPath);
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Ignores its context argument and checks with the application context from MainApplication;
     * false below Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isPermissionPackageUsageStatsGranded(Context context) {
        boolean isGranded = false;
        if (!Machine.HAS_SDK_LOLLIPOP) {
            isGranded = false;
        } else {
            if (Machine.HAS_SDK_5_1_1) {
                isGranded =
                        isPermissionPackageUsageStatsGrandedLollipopMr1(MainApplication
                                .getAppContext());
            } else {
                isGranded =
                        isPermissionPackageUsageStatsGrandedOnLollipop(MainApplication.getAppContext());
            }
        }
        return isGranded;
    }

    /**
     * Acts only on 5.1.1 and later, probing access through the private overload; false otherwise.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static boolean isPermissionPackageUsageStatsGrandedLollipopMr1(Context context) {
        boolean isGranced = false;
        if (Machine.HAS_SDK_5_1_1) {
            UsageStatsManager usageStatsManager = getSystemServiceUsageStatsManager(context);
            isGranced = isPermissionPackageUsageStatsGranded(usageStatsManager);
        }
        return isGranced;
    }

    /**
     * Runs the same probe gated only on Lollipop, so it also answers on 5.1.1 and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isPermissionPackageUsageStatsGrandedOnLollipop(Context context) {
        boolean isGranced = false;
        if (Machine.HAS_SDK_LOLLIPOP) {
            UsageStatsManager usageStatsManager = getSystemServiceUsageStatsManager(context);
            isGranced = isPermissionPackageUsageStatsGranded(usageStatsManager);
        }
        return isGranced;
    }

    /**
     * Exact match of pkgName against the launcher list; a null pkgName gives false.
     */
    public static boolean isPkgNameHome(Context context, String pkgName) {
        boolean isHome = false;
        for (String packageName : getLauncherPackageNames(context)) {
            if (packageName.equals(pkgName)) {
                isHome = true;
                break;
            }
        }
        return isHome;
    }

    /**
     * Looks up the intent's component and reports whether its app has FLAG_SYSTEM or
     * FLAG_UPDATED_SYSTEM_APP. False for a null context or an unknown activity.
     */
    public static boolean isSystemApp(Context context, Intent intent) {
        boolean isSystem = false;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                ComponentName componentName = intent.getComponent();
                ActivityInfo activityInfo = pm.getActivityInfo(componentName, 0);
                ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                if (applicationInfo != null) {
                    if (((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) != 0
                            || ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                        isSystem = true;
                    }
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return isSystem;
    }

    /**
     * With no stored version, true only when the first install is after a fixed date and
     * isInstallFromUpdate finds the last update time different from the first install time. With a
     * stored version, true when it is 25 or more. Failures give false.
     */
    public static boolean isUpdateAfter190() {
        SharedPreferencesManager sharePref =
                LauncherModel.getInstance().getSharedPreferencesManager();
        int version =
                sharePref.getInt(
                        "key_install_after_170_first_time",
                        -1);
        if (version == -1) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse("2016-6-8");
                long installTs =
                        MainApplication
                                .getAppContext()
                                .getPackageManager()
                                .getPackageInfo(
                                        MainApplication.getAppContext().getPackageName(), 0).firstInstallTime;
                Date installMonenet = new Date(installTs);
                if (installMonenet.after(date)) {
                    if (isInstallFromUpdate()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (version >= 25) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only when no version is stored. If the first install is after a fixed date, it stores
     * the current version code and returns false. Otherwise an updated app returns true without
     * storing anything, so the same check runs on the next call, while a fresh install stores the
     * version and returns false. Once a version is stored, the method returns false.
     */
    public static boolean isUpdateBefore170() {
        SharedPreferencesManager sharePref =
                LauncherModel.getInstance().getSharedPreferencesManager();
        int version =
                sharePref.getInt(
                        "key_install_after_170_first_time",
                        -1);
        if (version == -1) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse("2016-5-10");
                long installTs =
                        MainApplication
                                .getAppContext()
                                .getPackageManager()
                                .getPackageInfo(
                                        MainApplication.getAppContext().getPackageName(), 0).firstInstallTime;
                Date installMonenet = new Date(installTs);
                if (installMonenet.after(date)) {
                    sharePref
                            .commitInt("key_install_after_170_first_time",
                                    AppUtils.getVersionCode(MainApplication.getAppContext()));
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isInstallFromUpdate()) {
                return true;
            }
            sharePref.commitInt("key_install_after_170_first_time",
                    AppUtils.getVersionCode(MainApplication.getAppContext()));
        }
        return false;
    }

    /**
     * Opens the URL from the application context, hence NEW_TASK; failures, including no handler,
     * are only printed.
     */
    public static void jumpUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MainApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the package's launch activity in a new task without an animation; does nothing when
     * the package has no launch intent.
     */
    public static void launchApp(Context context, String pkgname) {
        try {
            PackageManager pm = context.getPackageManager();

            Intent intent = pm.getLaunchIntentForPackage(pkgname);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes fixed app and web page URLs to openFacebook.
     */
    public static boolean likeUsOnFacebook(Context context) {
        String appPageUrl = "fb://page/100000000000000";
        String webPageUrl = "https://www.facebook.com/ExamplePage-100000000000000/";
        return openFacebook(context, appPageUrl, webPageUrl);
    }

    /**
     * Tries, in order: the installed package's bitmap icon, then the same string treated as an
     * archive path, then the default app-manager icon resource.
     */
    public static Bitmap loadAppIcon(Context context, String pkgname) {
        BitmapDrawable icon = (BitmapDrawable) getApplicationDrawable(context, pkgname);
        Bitmap bitmap = null;
        if (icon != null)
            bitmap = icon.getBitmap();
        else if (icon == null) {
            icon = (BitmapDrawable) getApplicationDrawableIfNotInstalled(context, pkgname);
            if (icon != null)
                bitmap = icon.getBitmap();
            else
                bitmap = ((BitmapDrawable) context.getResources()
                        .getDrawable(R.drawable.appmanager_default_icon)).getBitmap();
        }

        return bitmap;
    }

    /**
     * Returns the archive icon's bitmap when it is a BitmapDrawable, otherwise the default
     * app-manager icon bitmap.
     */
    public static Bitmap loadAppIconNotInstall(Context context, String path) {
        Drawable drawable = getApplicationDrawableIfNotInstalled(context, path);
        BitmapDrawable icon = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
        Bitmap bitmap = null;

        if (icon != null)
            bitmap = icon.getBitmap();
        else {
            icon = (BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.appmanager_default_icon);
            bitmap = icon.getBitmap();
        }

        return bitmap;
    }

    /**
     * Builds an intent from action and data, optionally restricted to packageName, and starts it,
     * adding NEW_TASK for non-Activity contexts. Returns true only if startActivity returned
     * without throwing.
     */
    public static boolean openActivitySafely(Context context, String action, String data,
                                             String packageName) {
        boolean success = false;
        try {
            Uri uri = Uri.parse(data);
            Intent intent = new Intent(action, uri);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            if (!Activity.class.isInstance(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return success;
    }

    /**
     * False for an empty URL; otherwise any handler may open it.
     */
    public static boolean openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return openActivitySafely(context, Intent.ACTION_VIEW, url,
                null);
    }

    /**
     * Tries the app URL in the Facebook app, then the app URL with any handler, then the web URL,
     * stopping at the first that starts.
     */
    public static boolean openFacebook(Context mContext, String appPageUrl, String webPageUrl) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(appPageUrl)) {
            isSuccess =
                    openActivitySafely(mContext, Intent.ACTION_VIEW, appPageUrl,
                            "com.facebook.katana");
            if (!isSuccess) {
                isSuccess =
                        openActivitySafely(mContext, Intent.ACTION_VIEW, appPageUrl,
                                null);
            }
        }
        if (!isSuccess && !TextUtils.isEmpty(appPageUrl)) {
            isSuccess =
                    openActivitySafely(mContext, Intent.ACTION_VIEW, webPageUrl,
                            null);
        }
        return isSuccess;
    }

    /**
     * Opens the store page for our own package.
     */
    public static void openGP(Context context) {
        String GO_TO_GOOGLE_PLAY = "a.zero.antivirus.security";
        openGooglePlay(context, GO_TO_GOOGLE_PLAY);
    }

    /**
     * Builds both the market and the web store URLs for the package; an empty name gives false.
     */
    public static boolean openGooglePlay(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String appGP = "market://details?id=" + packageName;
        String webGP = "https://play.google.com/store/apps/details?id=" + packageName;
        return openGooglePlay(context, appGP, webGP);
    }

    /**
     * Makes three attempts in order: the store app with the market URL, any app with the market
     * URL, then any app with the web URL. It stops at the first that starts.
     */
    public static boolean openGooglePlay(Context mContext, String appPageUrl, String webPageUrl) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(appPageUrl)) {
            isSuccess =
                    openActivitySafely(mContext, Intent.ACTION_VIEW, appPageUrl, "com.android.vending");
            if (!isSuccess) {
                isSuccess =
                        openActivitySafely(mContext, Intent.ACTION_VIEW, appPageUrl, null);
            }
        }
        if (!isSuccess && !TextUtils.isEmpty(appPageUrl)) {
            isSuccess =
                    openActivitySafely(mContext, Intent.ACTION_VIEW, webPageUrl, null);
        }
        return isSuccess;
    }

    /**
     * Makes the same three attempts as openGooglePlay, but the web step runs whenever webPageUrl
     * is non-empty, even when appPageUrl is empty.
     */
    public static boolean openGooglePlayForJB(Context mContext, String appPageUrl, String webPageUrl) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(appPageUrl)) {
            isSuccess =
                    openActivitySafely(mContext, Intent.ACTION_VIEW, appPageUrl, "com.android.vending");
            if (!isSuccess) {
                isSuccess =
                        openActivitySafely(mContext, Intent.ACTION_VIEW, appPageUrl, null);
            }
        }
        if (!isSuccess && !TextUtils.isEmpty(webPageUrl)) {
            isSuccess =
                    openActivitySafely(mContext, Intent.ACTION_VIEW, webPageUrl, null);
        }
        return isSuccess;
    }

    /**
     * Starts the link only when some activity can handle it, so a device with no handler ends
     * silently instead of throwing ActivityNotFoundException.
     */
    public static void openLinkSafe(Context context, String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isIntentSafe(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Falls back from usage access settings to security settings to the main settings.
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the opened settings task out of the recents list.
     */
    public static void openUsageAccess(Context context) {
        String[] actions = {
                Settings.ACTION_USAGE_ACCESS_SETTINGS,
                Settings.ACTION_SECURITY_SETTINGS,
                Settings.ACTION_SETTINGS};
        // Opens the first settings screen that can be resolved
        for (int i = 0; i < actions.length; ++i) {

            Intent intent = new Intent(actions[i]);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (!isIntentSafe(context, intent)) {
                continue;
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
            // Returns after the first resolvable action even if starting it threw, so the later
            // actions are not tried in that case.
            return;
        }
    }

    public static void printSignature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatureArray = packageInfo.signatures;
            if (signatureArray != null && signatureArray.length > 0) {

                Signature signature;
                for (int i = 0; i < signatureArray.length; i++) {
                    signature = signatureArray[i];
                    MessageDigest sh = MessageDigest.getInstance("SHA");
                    sh.update(signature.toByteArray());
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each resolving activity to its package name. It returns null, not an empty list, when
     * nothing resolves, so callers must check for null; a package with several matching activities
     * appears several times.
     */
    public static List<String> queryIntentActivities(Context context, Intent intent) {

        List<String> app_package_list = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : apps) {
            String s = resolveInfo.activityInfo.packageName;
            app_package_list.add(s);
        }
        if (app_package_list.isEmpty()) {
            app_package_list = null;
        }
        return app_package_list;
    }

    /**
     * Reads a whole text file, joining lines with newlines and adding none at the end; lines "a"
     * and "b" give "a\nb". For an empty file the first readLine returns null, and the result is
     * the text "null".
     */
    private static String readFile(String file) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        output.append(reader.readLine());
        for (String line = ""; (line = reader.readLine()) != null; ) {
            output.append('\n').append(line);
        }
        reader.close();
        return output.toString();
    }

    /**
     * Asks the policy service to deactivate our receiver. True means only that the call did not
     * throw.
     */
    public static boolean removeDeviceAdmin(Context context) {
        try {
            ComponentName component = new ComponentName(context, SecurityDeviceAdminReceiver.class);
            DevicePolicyManager dpm =
                    (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            dpm.removeActiveAdmin(component);
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the system uninstall screen for the given package: URI; unlike the other launch
     * helpers here, no NEW_TASK flag is added.
     */
    public static void uninstallApp(Context context, Uri packageUri) {
        Intent uninstall = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(uninstall);
    }

    public static void updateChargeLockerSwitcher(Context context) {
        SharedPreferencesManager sharePref =
                LauncherModel.getInstance().getSharedPreferencesManager();
        sharePref.getInt("key_gp_out_of_data", -1);
    }

    public static void updatePremiumStatus(boolean success) {
    }

    /**
     * Stores the purchase flag under key_gp_out_of_data and records the package check from
     * writeSoftwareStatusWhenToPremium. Only then does it post OnPurchaseStatusChangedEvent on the
     * global bus, so subscribers reading the preferences find the new values.
     */
    public static void updatePurchasedStatus() {
        LauncherModel.getInstance().getSharedPreferencesManager()
                .commitInt("key_gp_out_of_data", 1);
        Context context = MainApplication.getAppContext();
        writeSoftwareStatusWhenToPremium(context);
        OnPurchaseStatusChangedEvent event = new OnPurchaseStatusChangedEvent();
        MainApplication.getGlobalEventBus().post(event);

        updateChargeLockerSwitcher(context);
    }

    /**
     * Stores under key_buy_to_premium_has_zboost whether the checked package is installed, using
     * isAppExist.
     */
    public static void writeSoftwareStatusWhenToPremium(Context context) {
        SharedPreferencesManager sharePref =
                LauncherModel.getInstance().getSharedPreferencesManager();
        boolean isZboostExist = isAppExist(context, "com.zero.zboost");
        sharePref.commitBoolean("key_buy_to_premium_has_zboost", isZboostExist);
    }

    public static void expendNotification(Context context) {
    }

    public static void statistics(String eventId) {
    }

    public static void statistics(String label, String data) {
    }

    public static void statistics(String eventId, String label1, String data1, String label2,
                                  String data2) {
    }

    /**
     * Resolves the default launcher, or packageName when there is none, to an explicit HOME
     * activity so no chooser appears. If that package has no HOME activity, its launch intent or a
     * bare MAIN intent for the package is used. With neither a default nor a fallback, a plain
     * HOME intent is sent, and any failure is printed.
     */
    public static void gotoLauncherWithoutChoice(Context context, String packageName) {
        try {
            String defaultLauncher = getDefaultLauncher(context);
            if (defaultLauncher == null) {
                if (!TextUtils.isEmpty(packageName)) {
                    defaultLauncher = packageName;
                }
            }
            Intent launchIntent = null;
            if (defaultLauncher != null) {
                Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
                intentToResolve.addCategory(Intent.CATEGORY_HOME);
                intentToResolve.setPackage(defaultLauncher);
                ResolveInfo resolveinfo = context.getPackageManager().resolveActivity(intentToResolve, 0);
                if (resolveinfo != null) {
                    launchIntent = new Intent(intentToResolve);
                    final ActivityInfo ai = resolveinfo.activityInfo;
                    final ComponentName component = new ComponentName(ai.applicationInfo.packageName, ai.name);
                    launchIntent.setClassName(component.getPackageName(), component.getClassName());
                    launchIntent.setAction(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_HOME);
                } else {
                    launchIntent = context.getPackageManager().getLaunchIntentForPackage(defaultLauncher);
                    if (launchIntent == null) {
                        launchIntent = new Intent(Intent.ACTION_MAIN);
                        launchIntent.setPackage(defaultLauncher);
                    }
                }
            } else {
                launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_HOME);
            }
            // Always adds NEW_TASK, since the context may not be an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the resolved activity's application has exactly this package name; a null
     * resolveInfo or missing fields give false.
     */
    public static boolean isAppExist(ResolveInfo resolveInfo, String packageName) {
        try {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(packageName))
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns firstInstallTime in milliseconds, or 0 for a null PackageInfo.
     */
    public static long getAppFirstInstallTime(Context context, PackageInfo packageInfo) {
        if (packageInfo != null) {
            return packageInfo.firstInstallTime;
        }
        return 0L;
    }

    /**
     * Returns the label from the app's ApplicationInfo; an empty string for null.
     */
    public static String getAppName(Context context, PackageInfo packageInfo) {
        if (packageInfo != null) {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo app = packageInfo.applicationInfo;
            return app.loadLabel(pm).toString();
        }
        return "";
    }

    /**
     * With -1 (no stored version), it compares our package's lastUpdateTime with firstInstallTime:
     * equal means a fresh install and gives false, different gives true, and a failed first lookup
     * gives false. Otherwise it is true only when the running version code exceeds the stored one;
     * for example, stored 20 with current 25 gives true, and stored 25 gives false.
     */
    public static boolean isInstallFromUpdate(int version) {

        final int versionTime = version;
        if (versionTime == -1) {
            long updateTime = 0;
            try {
                PackageManager pm =
                        MainApplication.getAppContext().getPackageManager();
                PackageInfo packInfo =
                        pm.getPackageInfo(MainApplication.getAppContext().getPackageName(), 0);
                updateTime = packInfo.lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            long installTime = 0;
            try {
                PackageManager pm =
                        MainApplication.getAppContext().getPackageManager();
                PackageInfo packInfo =
                        pm.getPackageInfo(MainApplication.getAppContext().getPackageName(), 0);
                installTime = packInfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (installTime == updateTime) {
                return false;
            }
        } else {
            if (getVersionCode(MainApplication.getAppContext()) <= versionTime) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Prefers the application label; if the package is not found, falls back to the ResolveInfo's
     * own label.
     */
    public static String getAppName(ResolveInfo resolveInfo, PackageManager manager) {
        String label = null;
        try {
            label = manager.getApplicationLabel(manager.getApplicationInfo(
                    resolveInfo.activityInfo.packageName, 0)).toString();
        } catch (NameNotFoundException e) {
            label = resolveInfo.loadLabel(manager).toString();
        }
        return label;
    }

    /**
     * True when at least one activity can handle the intent; exceptions give false.
     */
    public static boolean isAppExist(Context context, Intent intent) {
        boolean hasMarket = false;

        List<ResolveInfo> apps;
        try {
            apps = context.getPackageManager().queryIntentActivities(intent, 0);
            if (apps != null && apps.size() > 0) {
                hasMarket = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasMarket;
    }

    /**
     * Runs the same flag test as the intent-based isSystemApp directly on an ApplicationInfo;
     * false for null.
     */
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        boolean isSystem = false;
        if (appInfo != null) {
            final int flags = appInfo.flags;
            if (((flags & ApplicationInfo.FLAG_SYSTEM)) != 0
                    || ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                isSystem = true;
            }
        }
        return isSystem;
    }

    /**
     * Probes usage access by querying stats from TimeConstant.DAY before now up to now, and a
     * non-empty list counts as granted. A null manager, a level below Lollipop, or a query that
     * throws give false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isPermissionPackageUsageStatsGranded(UsageStatsManager usageStatsManager) {
        boolean hasQueryUsageStatsPermission = false;

        if (usageStatsManager == null) {
            return false;
        }

        if (!Machine.HAS_SDK_LOLLIPOP) {
            return false;
        }
        long nowTimestamp = System.currentTimeMillis();
        long beginTime = nowTimestamp - TimeConstant.DAY;
        List<UsageStats> statsList = null;
        try {
            statsList =
                    usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime,
                            nowTimestamp);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (statsList != null && !statsList.isEmpty()) {
            hasQueryUsageStatsPermission = true;
        }
        return hasQueryUsageStatsPermission;
    }

}
