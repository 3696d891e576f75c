// Stand-in for the cloud-scan SDK's per-app verdict (com.trustlook.sdk.data.AppInfo):
// the package, its APK and what the cloud said about it.
package com.trustlook.sdk.data;

import java.util.List;

public class AppInfo implements Comparable<AppInfo> {
    private String mPackageName;
    private String mMd5;
    private String mApkPath;
    private long mSizeInBytes;
    private boolean mSystemApp;
    private List<AppCertificate> mCertList;
    private String mCertSha1;
    private int mScore = -1;
    private String mCategory;
    private String mVirusNameInCloud;
    private int mAppType;
    private String[] mSummary = new String[0];
    private String[] mPaymentRisk = new String[0];

    public AppInfo(String packageName) {
        mPackageName = packageName;
    }

    public AppInfo(String packageName, String md5) {
        mPackageName = packageName;
        mMd5 = md5;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getApkPath() {
        return mApkPath;
    }

    public void setApkPath(String apkPath) {
        mApkPath = apkPath;
    }

    public void setSizeInBytes(long size) {
        mSizeInBytes = size;
    }

    public void setSystemApp(boolean systemApp) {
        mSystemApp = systemApp;
    }

    public void setCertList(List<AppCertificate> certList) {
        mCertList = certList;
    }

    public void setCertSha1(String certSha1) {
        mCertSha1 = certSha1;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getVirusNameInCloud() {
        return mVirusNameInCloud;
    }

    public void setVirusNameInCloud(String name) {
        mVirusNameInCloud = name;
    }

    public void setAppType(int appType) {
        mAppType = appType;
    }

    public String[] getSummary() {
        return mSummary;
    }

    public void setSummary(String[] summary) {
        mSummary = summary;
    }

    public String[] getPaymentRisk() {
        return mPaymentRisk;
    }

    public void setPaymentRisk(String[] paymentRisk) {
        mPaymentRisk = paymentRisk;
    }

    /** Higher score first, so the worst verdicts sort to the top. */
    @Override
    public int compareTo(AppInfo other) {
        return other.mScore - mScore;
    }
}
