/*
 * Carries one page id integer, set at construction and read through getPageId.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 底部导航HOME标签被点击事件
 *
 */
public class OnHomeClickEvent {

    int mPageId;

    public int getPageId() {
        return mPageId;
    }

    public OnHomeClickEvent(int pageId) {
        this.mPageId = pageId;
    }
}
