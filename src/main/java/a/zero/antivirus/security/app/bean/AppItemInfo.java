/*
 * Mutable in-memory record of one installed app: its identity (package, name, version), install
 * and update times, running, enabled and system flags, three storage sizes and its source
 * directory. Values are stored through the setters, or by writing the public mPublicSourceDir
 * field directly, and are read back through the getters. Nothing is checked, so null names or
 * negative sizes are kept exactly as given. getSize adds the three sizes to meet the Sizable
 * contract. clone gives a field-by-field copy whose fields can then be set without affecting the
 * original.
 */
package a.zero.antivirus.security.app.bean;

import a.zero.antivirus.security.function.clean.bean.Sizable;

/**
 * 内存中保存的实际 app 数据对象信息
 */
public class AppItemInfo implements Cloneable, Sizable {

    /** 应用包名 */
    private String mPackageName;
    /** 应用名 */
    private String mAppName;
    /** 应用版本号 */
    private int mVersionCode;
    /** 应用版本名 */
    private String mVersionName;
    /** 应用首次安装时间 */
    private long mFirstInstallTime;
    /** 应用最后更新时间 */
    private long mLastUpdateTime;
    /** 是否正在运行 */
    private boolean mIsRunning;
    /** 是否已启用 */
    private boolean mIsEnable;
    /** 应用缓存大小 */
    private long mAppCacheSize;
    /** 应用数据大小 */
    private long mAppDataSize;
    /** 应用程序大小 */
    private long mAppCodeSize;
    /** 是否为系统应用 */
    private boolean mIsSysApp;
    /** 源文件目录 */
    public String mPublicSourceDir;

    public long getAppCacheSize() {
        return mAppCacheSize;
    }

    public long getAppCodeSize() {
        return mAppCodeSize;
    }

    public long getAppDataSize() {
        return mAppDataSize;
    }

    public String getAppName() {
        return mAppName;
    }

    public long getFirstInstallTime() {
        return mFirstInstallTime;
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPublicSourceDir() {
        return mPublicSourceDir;
    }

    /**
     * Result is cache + data + code size. For example, 1000 + 2000 + 3000 gives 6000. Each of the
     * three size setters therefore changes this total, and none of the other fields does.
     */
    @Override
    public long getSize() {
        return mAppCacheSize + mAppDataSize + mAppCodeSize;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public boolean isSysApp() {
        return mIsSysApp;
    }

    /**
     * Feeds into getSize together with the data and code sizes.
     */
    public void setAppCacheSize(long appCacheSize) {
        this.mAppCacheSize = appCacheSize;
    }

    public void setAppCodeSize(long appCodeSize) {
        this.mAppCodeSize = appCodeSize;
    }

    public void setAppDataSize(long appDataSize) {
        this.mAppDataSize = appDataSize;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.mFirstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.mLastUpdateTime = lastUpdateTime;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * mPublicSourceDir is public, so this setter is only one of two ways to change it. Code can
     * also assign the field directly.
     */
    public void setPublicSourceDir(String publicSourceDir) {
        this.mPublicSourceDir = publicSourceDir;
    }

    public void setRunning(boolean running) {
        this.mIsRunning = running;
    }

    public void setSysApp(boolean sysApp) {
        mIsSysApp = sysApp;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    @Override
    public String toString() {
        // Text values are wrapped in single quotes and numbers and flags are not, so a null name
        // prints as 'null'.
        return "AppItemInfo{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mAppName='" + mAppName + '\'' +
                ", mVersionCode=" + mVersionCode +
                ", mVersionName='" + mVersionName + '\'' +
                ", mFirstInstallTime=" + mFirstInstallTime +
                ", mLastUpdateTime=" + mLastUpdateTime +
                ", mIsRunning=" + mIsRunning +
                ", mIsEnable=" + mIsEnable +
                ", mAppCacheSize=" + mAppCacheSize +
                ", mAppDataSize=" + mAppDataSize +
                ", mAppCodeSize=" + mAppCodeSize +
                ", mIsSysApp=" + mIsSysApp +
                ", mPublicSourceDir='" + mPublicSourceDir + '\'' +
                '}';
    }

    /**
     * Object.clone copies every field one by one. String fields end up shared between the two
     * objects, but strings cannot change, so setting any field on the copy leaves the original as
     * it was.
     */
    @Override
    protected AppItemInfo clone() {
        AppItemInfo appItemInfo = null;
        try {
            appItemInfo = (AppItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception is only printed here and not rethrown, so on this path the method
            // returns null.
            e.printStackTrace();
        }
        return appItemInfo;
    }
}
