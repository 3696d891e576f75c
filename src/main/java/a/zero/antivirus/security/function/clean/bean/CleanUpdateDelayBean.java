/*
 * Holds a package name and a time point set through setters; this class declares no getters.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * A package whose cache update is delayed until a point in time.
 */
public class CleanUpdateDelayBean {

    private String mPkgName;
    private long mTimePoint;

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public void setTimePoint(long timePoint) {
        mTimePoint = timePoint;
    }
}
