/*
 * Entry of the browser privacy scan: a title or search text, an optional URL, an icon, and a
 * sensitivity flag.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 浏览记录BEAN类
 */
public class BrowserHistoryData {
    public String mName;
    public Drawable mIcon;
    public boolean mIsSensitive = false;
    public String mUrl;

    /**
     * Overloads rather than overrides Object.equals, so only direct calls use it. It matches by
     * URL when this entry has one, otherwise by name. other must be non-null.
     */
    boolean equals(BrowserHistoryData other) {

        if (!TextUtils.isEmpty(mUrl)) {
            return TextUtils.equals(mUrl, other.mUrl);
        }

        return TextUtils.equals(mName, other.mName);

    }

    public Drawable getIcon() {
        // Falls back to the default browser icon when no icon was set.
        return mIcon == null ? Utils.getDefaultBrowserIcon() : mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }
}
