/*
 * Keeps an in-memory verdict per URL in two sets, safe and dangerous, behind a lazily created
 * shared instance. loadUrl records a verdict, getUrlState reads it back as one of the three STATE_
 * codes, and exit empties both sets. A dangerous verdict is sticky: getUrlState checks the danger
 * set before the safe set, and loadUrl ignores any later report for a URL already marked
 * dangerous.
 */
package a.zero.antivirus.security.function.browser.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class WebBrowserDataManager {

    private Context mContext;
    private HashSet<String> mSafeList = new HashSet<>();
    private HashSet<String> mDangerList = new HashSet<>();
    private static WebBrowserDataManager sInstance;
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_SAFE = 1;
    public static final int STATE_DANGER = 2;

    private WebBrowserDataManager(Context context) {
        // Stores the application context rather than the caller's, so the shared instance does not
        // hold on to an activity; only the first getInstance call's context is used.
        mContext = context.getApplicationContext();
        init();
    }

    public static WebBrowserDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebBrowserDataManager(context);
        }
        return sInstance;
    }

    private void init() {
    }

    public void exit() {
        mSafeList.clear();
        mDangerList.clear();
    }

    public Set<String> getDangerList() {
        return mDangerList;
    }

    public Set<String> getSafeList() {
        return mSafeList;
    }

    public int getUrlState(String url) {
        if (TextUtils.isEmpty(url)) {
            return STATE_UNKNOWN;
        }

        if (mDangerList.contains(url)) {
            return STATE_DANGER;
        }

        if (mSafeList.contains(url)) {
            return STATE_SAFE;
        }

        return STATE_UNKNOWN;
    }

    /**
     * Example: loadUrl(u, true) puts u in the safe set; loadUrl(u, false) moves it to the danger
     * set; a later loadUrl(u, true) returns early, so u stays dangerous.
     */
    public void loadUrl(String url, boolean isSafe) {
        if (mDangerList.contains(url)) {
            return;
        }

        if (isSafe) {
            mSafeList.add(url);
        } else {
            mSafeList.remove(url);
            mDangerList.add(url);
        }
    }

}
