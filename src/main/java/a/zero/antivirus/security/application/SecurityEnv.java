/*
 * Holds fixed app constants: the package name, process names built as the package plus a ":"
 * suffix, and storage paths under a ZeroSecurity folder. The paths are built once from the
 * external storage directory when the class is first loaded.
 */
package a.zero.antivirus.security.application;

import android.os.Environment;

import java.io.File;

/**
 * 应用环境（如：包名、进程名、SD卡路径等）
 */

public final class SecurityEnv {
    public static final String PACKAGE_NAME = "a.zero.antivirus.security";
    /**
     * The default Android process takes the package name, so this is the name the main process
     * reports.
     */
    public static final String PROCESS_NAME_MAIN = PACKAGE_NAME;
    public static final String PROCESS_NAME_CHARGE_LOCKER = PACKAGE_NAME
            + ":com.zeroteam.commerce.chargelocker";
    public static final String PROCESS_NAME_INTELLIGENT_PRELOAD_SERVICE = PACKAGE_NAME
            + ":com.zeroteam.commerce.service.IntelligentPreloadService";
    public static final String PROCESS_NAME_PUSH_SERVICE = PACKAGE_NAME + ":pushservice";
    public static final String PROCESS_SYNC = PACKAGE_NAME + ":sync";

    public static final String ROOT_FOLDER_NAME = "ZeroSecurity";

    public static final String STATICSDK_PROVIDER_AUTHORITIES = PACKAGE_NAME
            + ".staticsdkprovider";

    /** 内置SD卡的路径 **/
    public static final String BOOSTER_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + ROOT_FOLDER_NAME;
    
    /**
     * 备份目录：/sdcard/ZeroSecurity/backup/
     */
    public static final String BACK_UP_PATH_STRING = BOOSTER_DIR + "/backup/";
    /**
     * Same value as BACK_UP_PATH_STRING, ending with a slash like LOG_DIR, while CACHE_DIR,
     * BOOKMARK_DIR and RECOMMEND_DIR have no trailing slash.
     */
    public static final String BACK_UP_PATH = BACK_UP_PATH_STRING;
    
    /**
     * 日志存储路径： /sdcard/ZeroSecurity/log/
     */
    public static final String LOG_DIR = BOOSTER_DIR + "/log/";;
    
    // ++++++++++++++++++++++++++缓存地址+++++++++++++++++++++++++++++++++++++++++
    
    public static final String CACHE_DIR = BOOSTER_DIR + "/cache";
    public static final String BOOKMARK_DIR = BOOSTER_DIR + "/bookmarkicon";
    public static final String RECOMMEND_DIR = BOOSTER_DIR + "/recommend";
    
}
