// Stand-in for the cloud-scan SDK's per-app piracy result (com.trustlook.sdk.data.a_2, name as the app calls it).
package com.trustlook.sdk.data;

public class a_2 {
    private final String mMd5;
    private final String mAppId;
    private final LegitState mLegitState;

    public a_2(String md5, String appId, LegitState legitState) {
        mMd5 = md5;
        mAppId = appId;
        mLegitState = legitState;
    }

    /** The legit state. */
    public LegitState a() {
        return mLegitState;
    }

    /** The APK md5. */
    public String b() {
        return mMd5;
    }

    /** The app id (package name). */
    public String c() {
        return mAppId;
    }
}
