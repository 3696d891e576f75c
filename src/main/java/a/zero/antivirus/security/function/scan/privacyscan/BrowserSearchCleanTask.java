/*
 * Runnable that clears search keywords. It deletes all rows of the system searches provider, calls
 * android.provider.Browser.clearSearches through reflection, and empties Chrome's searches
 * provider when Chrome is installed. It then reports STATE_CLEAR_SEARCH_FINISHED to the optional
 * listener and posts a finish event. Each step prints and swallows its own exceptions.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.event.CleanFinishEvent;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Browser;

import java.lang.reflect.Method;

/**
 * 清理搜索记录
 */
public class BrowserSearchCleanTask implements Runnable {

    public static final String TAG = ">>> browser cleaner";
    private Context mContext;
    private ContentResolver mResolver;

    private Uri mDefaultSearchUri;
    private Uri mChromeSearchUri;
    private PrivacyManager.PrivacyScanStatusListener mListener;

    public BrowserSearchCleanTask(Context context) {
        // Stores the context exactly as passed, unlike the history task, which keeps the
        // application context.
        mContext = context;
        this.mResolver = context.getContentResolver();

        this.mDefaultSearchUri = Uri.parse(PrivacyManager.URI_DEFAULT_SEARCHES);
        this.mChromeSearchUri = Uri.parse(PrivacyManager.URI_CHROME_SEARCHES);
    }

    @Override
    public void run() {
        clearSearch();

        if (Utils.isChromeInstalled(mContext)) {
            clearChromeSearch();
        }

        if (mListener != null) {
            // Size is 0 because clearing reports no count.
            mListener.onScanStatusChange(PrivacyManager.STATE_CLEAR_SEARCH_FINISHED, 0);
        }

        // CLEAN_SEARCH marks a search clear.
        MainApplication.getGlobalEventBus().post(new CleanFinishEvent(CleanFinishEvent.CLEAN_SEARCH));
    }

    public void clearChromeSearch() {
        try {
            // A null selection deletes every row the provider exposes.
            mResolver.delete(mChromeSearchUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clearSearch() {
        // The system-provider delete is handed to MainApplication.postRunOnUiThread. The
        // reflective clearSearches call below runs inline on the current thread.
        MainApplication.postRunOnUiThread(new Runnable() {
            public void run() {
                try {
                    mResolver.delete(mDefaultSearchUri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // If the method is missing or the call fails, the exception is printed and run()
            // continues.
            Method method = Browser.class.getMethod("clearSearches", new Class[]{ContentResolver.class});
            method.setAccessible(true);
            method.invoke(Browser.class, mResolver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(PrivacyManager.PrivacyScanStatusListener listener) {
        this.mListener = listener;
    }
}
