/*
 * Holds one bookmark's title, URL, icon and list selection state. mIconAdd starts as the marker
 * key_browser_icon_default. The adapter shows a built-in drawable for that marker or for null, and
 * passes any other value to the image loader as the icon address.
 */
package a.zero.antivirus.security.function.browser.bookmark;

import android.graphics.Bitmap;

/**
 * 书签Bean
 */
public class BookMarkBean {

    private String mIconAdd = "key_browser_icon_default";
    private String mTitle;
    private String mUrl;
    private Bitmap mIconBitmap;
    /**
     * Kept only in memory. The adapter toggles it in selection mode and reads it when deleting or
     * counting selected rows.
     */
    private boolean mFlagSelected = false;

    public String getmIconAdd() {
        return mIconAdd;
    }

    public Bitmap getmIconBitmap() {
        return mIconBitmap;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmUrl() {
        return mUrl;
    }

    public boolean isSelected() {
        return this.mFlagSelected;
    }

    public void setSelected(boolean selected) {
        this.mFlagSelected = selected;
    }

    public void setmIconAdd(String s) {
        this.mIconAdd = s;
    }

    public void setmIconBitmap(Bitmap s) {
        this.mIconBitmap = s;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
