/*
 * Singleton that reads and clears the clipboard for the privacy scan. getClipBoardCount counts the
 * clipboard's non-empty text items and reports that count to the optional listener. clearClipboard
 * replaces the primary clip only when the clipboard setting is enabled. After a clear, the clip
 * holds a single empty-text item, which getClipboardItems skips, so a later count gives 0.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪贴板清理管理类
 *
 */
public class ClipboardCleanerManager {
    public static final String TAG = ">>> ClipboardCleaner";
    private static ClipboardCleanerManager sInstance;
    /**
     * Optional listener that receives STATE_CLIPBOARD_FINISHED with the item count. Null means no
     * callback.
     */
    private PrivacyManager.PrivacyScanStatusListener mListener;

    private ClipboardCleanerManager() {

    }

    public static synchronized ClipboardCleanerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClipboardCleanerManager();
        }

        return sInstance;
    }

    public void clearClipboard(Context context) {
        SecuritySettingsManager securitySettingManager = LauncherModel.getInstance().getSecuritySettingManager();
        // Does nothing when clipboard cleaning is disabled in the security settings.
        if (securitySettingManager.isClearClipboard()) {
            try {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Overwrites the primary clip with an empty plain-text clip labeled "go". An
                // IllegalStateException is logged, not thrown.
                clip.setPrimaryClip(ClipData.newPlainText("go", ""));
            } catch (IllegalStateException e) {
                Loger.e(TAG, "clearClipboard failed:" + e.toString());
            }
        }
    }

    /**
     * Counts the same non-empty items getClipboardItems returns and reports them to the listener
     * before returning. Example: two items, one empty, gives 1.
     */
    public int getClipBoardCount(Context context) {
        int count = getClipboardItems(context).size();
        if (mListener != null) {
            mListener.onScanStatusChange(PrivacyManager.STATE_CLIPBOARD_FINISHED, count);
        }
        return count;
    }

    /**
     * Collects the text of each clip item that coerces to non-empty text. The result is empty when
     * there is no primary clip or the clip is null.
     */
    public List<String> getClipboardItems(Context context) {
        List<String> list = new ArrayList<>();
        ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cb.hasPrimaryClip()) {
            ClipData cd = cb.getPrimaryClip();
            if (cd != null) {
                for (int i = 0, N = cd.getItemCount(); i < N; i++) {
                    String text = null;
                    try {
                        // A failed coercion leaves text null, so the item is skipped rather than
                        // aborting the whole read.
                        text = cd.getItemAt(i).coerceToText(context).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(text)) {
                        list.add(text);
                    }
                }
            }
        }

        return list;
    }

    public void setListener(PrivacyManager.PrivacyScanStatusListener mListener) {
        this.mListener = mListener;
    }
}
