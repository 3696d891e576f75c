/*
 * Extends the SDK AppInfo with public version code and name fields and a security level string
 * that defaults to empty. Both constructors only pass their arguments on to AppInfo.
 */
package a.zero.antivirus.security.function.scan.engine;

import com.trustlook.sdk.data.AppInfo;

public class AppInfoEngine extends AppInfo implements Comparable<AppInfo>{


    public int mVersionCode;
    public String mVersionName;
    private String mSecurityLevel="";

    public String getmSecurityLevel() {
        return mSecurityLevel;
    }

    public void setmSecurityLevel(String mSecurityLevel) {
        this.mSecurityLevel = mSecurityLevel;
    }

    public AppInfoEngine(String packageName) {
        super(packageName);
    }

    public AppInfoEngine(String packageName, String appName) {
        super(packageName, appName);
    }
}
