package a.zero.antivirus.security.eventbus.event;

/**
 * 底部导航HOME标签被点击事件
 *
 */
public class OnHomeClickEvent {

    int mPageName;

    public int getmPageName() {
        return mPageName;
    }

    /**
     * name is an int page identifier, not a String.
     */
    public OnHomeClickEvent(int name) {
        this.mPageName = name;
    }
}
