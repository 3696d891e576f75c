/*
 * Runnable that clears browser history. It deletes visited rows from the system browser provider
 * and asks android.provider.Browser.clearHistory through reflection. If Chrome is installed it
 * then clears Chrome's history rows. Finally it reports completion to the optional listener and on
 * the global event bus. run() performs these steps in that order on whichever thread executes it.
 * Each step catches and prints its own exceptions, so a failure does not stop the later steps.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.event.CleanFinishEvent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Browser;

import java.lang.reflect.Method;

/**
 * 清理浏览记录
 */
public class BrowserHistoryCleanTask implements Runnable {
    public static final String TAG = ">>> browser cleaner";
    private Context mContext;
    private ContentResolver mResolver;
    private Uri mDefaultHistoryUri;
    private Uri mChromeHistoryUri;
    private PrivacyManager.PrivacyScanStatusListener mListener;

    public BrowserHistoryCleanTask(Context context) {
        // Keeps only the application context, so the task holds no reference to a shorter-lived
        // caller context.
        this.mContext = context.getApplicationContext();
        this.mResolver = context.getContentResolver();
        this.mDefaultHistoryUri = Uri.parse(PrivacyManager.URI_DEFAULT_HISTORY);
        this.mChromeHistoryUri = Uri.parse(PrivacyManager.URI_CHROME_HISTORY);
    }

    @Override
    public void run() {
        clearHistory();

        if (Utils.isChromeInstalled(mContext)) {
            clearChromeHistory();
        }

        if (mListener != null) {
            // Size is 0 because clearing produces no item count.
            mListener.onScanStatusChange(PrivacyManager.STATE_CLEAR_HISTORY_FINISHED, 0);
        }

        // CLEAN_HISTORY marks a history clear. BrowserSearchCleanTask posts CLEAN_SEARCH.
        MainApplication.getGlobalEventBus().post(new CleanFinishEvent(CleanFinishEvent.CLEAN_HISTORY));

    }

    public void clearChromeHistory() {
        try {
            // Chrome is cleared in three passes. First, rows whose bookmark flag is 0 are deleted.
            // Next, rows with any visits are deleted. Last, remaining bookmark rows with visits
            // get their visit count reset to 0.
            mResolver.delete(mChromeHistoryUri, "bookmark = ?", new String[]{"0"});
            mResolver.delete(mChromeHistoryUri, "visits > ?", new String[]{"0"});
            ContentValues values = new ContentValues();
            values.put("visits", 0);
            mResolver.update(mChromeHistoryUri, values, "bookmark = ? and visits > ?", new String[]{"1", "0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearHistory() {
        try {
            // Deletes only rows with visits > 0; rows with a zero visit count stay in the
            // provider.
            mResolver.delete(mDefaultHistoryUri, "visits > ?", new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reflective Browser.clearHistory call goes through MainApplication.postRunOnUiThread
        // rather than running inline. If the method cannot be found or invoked, the exception is
        // only printed.
        MainApplication.postRunOnUiThread(new Runnable() {
            public void run() {
                try {
                    // 反射调用 Browser.clearHistory
                    Method method = Browser.class.getMethod("clearHistory", new Class[]{ContentResolver.class});
                    method.setAccessible(true);
                    method.invoke(Browser.class, mResolver);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be set before run() for the finish callback to fire. Null means no callback.
     */
    public void setListener(PrivacyManager.PrivacyScanStatusListener listener) {
        this.mListener = listener;
    }
}
