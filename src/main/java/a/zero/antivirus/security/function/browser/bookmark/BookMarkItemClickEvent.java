/*
 * Carries one bookmark row tap over the global event bus. It holds the row position, the bookmark
 * URL and a flag for whether the tap toggled selection. The flag is false for a tap made outside
 * selection mode.
 */
package a.zero.antivirus.security.function.browser.bookmark;

/**
 * 书签点击事件
 *
 */

public class BookMarkItemClickEvent {
    private boolean mIsSelectedChanged = false;
    private String mUrl;
    private int mPosition;

    public BookMarkItemClickEvent(boolean isSelectedd, int position, String url) {
        mPosition = position;
        mIsSelectedChanged = isSelectedd;
        mUrl = url;
    }

    public int getmPosition() {
        return this.mPosition;
    }

    public void setmPosition(int position) {
        this.mPosition = position;
    }

    public String getmUrl() {
        return this.mUrl;
    }

    public boolean isSelectedChanged() {
        return this.mIsSelectedChanged;
    }

    public void setmUrl(String url) {
        this.mUrl = url;
    }
}
