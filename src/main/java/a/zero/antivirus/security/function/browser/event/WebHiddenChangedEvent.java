/*
 * Lazily created shared holder for a single hidden flag, which starts false; callers set it and
 * read it back through the same instance.
 */
package a.zero.antivirus.security.function.browser.event;

public class WebHiddenChangedEvent {
    private boolean mIsHidden;
    private static WebHiddenChangedEvent sInstance;

    private WebHiddenChangedEvent() {
    }

    public static WebHiddenChangedEvent getInstance() {
        if (sInstance == null) {
            sInstance = new WebHiddenChangedEvent();
        }
        return sInstance;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public void setHidden(boolean hidden) {
        mIsHidden = hidden;
    }
}
