// Stand-in for the cloud-scan SDK's per-URL result (com.trustlook.sdk.urlscan.a_2, name as the app calls it).
package com.trustlook.sdk.urlscan;

public class a_2 {
    private final String mUrl;
    private final CatType mCatType;

    public a_2(String url, String id, String desc) {
        mUrl = url;
        mCatType = CatType.fromName(desc);
    }

    /** The category. */
    public CatType a() {
        return mCatType;
    }

    /** The URL. */
    public String b() {
        return mUrl;
    }
}
