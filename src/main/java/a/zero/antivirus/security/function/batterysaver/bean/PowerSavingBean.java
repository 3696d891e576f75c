/*
 * Plain data holder with getters and setters and no logic of its own. toString lists every field
 * for logging.
 */
package a.zero.antivirus.security.function.batterysaver.bean;

/**
 * A running app in the battery saver list: its share of the drain, its rank, the minutes that
 * stopping it would gain, and whether it is checked or on the ignore list.
 */
public class PowerSavingBean {

    /**
     * Both names are copied into RunningAppModel by its PowerSavingBean constructor.
     */
    private String mAppName;
    private String mPackageName;
    /** share of the drain in %, as shown */
    private double mPercent;
    /** share of the drain in % as measured */
    private double mRealPercent;
    /**
     * There is no getter, so the rank is visible outside this class only through toString.
     */
    private int mRank;
    /** minutes */
    private int mExtendTime;
    /**
     * Copied into RunningAppModel.mIsSysApp by the PowerSavingBean constructor there.
     */
    private boolean mIsSysApp;
    /**
     * Set independently of mIsIgnore; nothing in this class ties the two flags together.
     */
    private boolean mIsChecked;
    /**
     * Copied into RunningAppModel.mIsIgnore by the PowerSavingBean constructor there.
     */
    private boolean mIsIgnore;

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public double getPercent() {
        return mPercent;
    }

    public void setPercent(double percent) {
        mPercent = percent;
    }

    public double getRealPercent() {
        return mRealPercent;
    }

    public void setRealPercent(double realPercent) {
        mRealPercent = realPercent;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public int getExtendTime() {
        return mExtendTime;
    }

    public void setExtendTime(int extendTime) {
        mExtendTime = extendTime;
    }

    public boolean isSysApp() {
        return mIsSysApp;
    }

    public void setSysApp(boolean sysApp) {
        mIsSysApp = sysApp;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public boolean isIgnore() {
        return mIsIgnore;
    }

    public void setIgnore(boolean ignore) {
        mIsIgnore = ignore;
    }

    @Override
    public String toString() {
        // Includes mRank and both percent values, which makes it the only place the rank can be
        // read.
        return "PowerSavingBean{" + "mAppName='" + mAppName + '\'' + ", mPackageName='" + mPackageName + '\''
                + ", mPercent=" + mPercent + ", mRealPercent=" + mRealPercent + ", mRank=" + mRank
                + ", mExtendTime=" + mExtendTime + ", mIsSysApp=" + mIsSysApp + ", mIsChecked=" + mIsChecked
                + ", mIsIgnore=" + mIsIgnore + '}';
    }
}
