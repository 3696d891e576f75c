/*
 * Holds an unread marker for one or more pages, and picks the first live marker for a given page.
 */
package a.zero.antivirus.security.message.bean.show;

import java.util.List;

/**
 * UnreadMsgBean经过处理的对外提供的用于展示的bean
 */
public class UnreadMsgShowBean extends BaseMsgShowBean{

    /**
     * Page codes that isNeedRemind matches as text inside the position string.
     */
    public static final int POSITION_FEEL_LUCKY = 1;
    public static final int POSITION_MENU = 2;   // 菜单
    public static final int POSITION_APP_LOCK = 3;   // 应用锁
    public static final int POSITION_GAME_BOOST = 4;   // 游戏加速
    public static final int POSITION_GAME_BOOST_AD = 5;   // 游戏加速 广告
    public static final int POSITION_APP_MANGER = 6;   // 应用管理器
    public static final int POSITION_CPU = 7;   // CPU
    public static final int POSITION_ZERO_PLUS = 8;   // ZeroPlus

    /**
     * 所在的界面
     */
    private String mPosition;

    /**
     * 过期时间点
     */
    private long mExpiration;

    public UnreadMsgShowBean(long id) {
        super(id);
    }

    /**
     * Scans the list in order and returns the first bean whose position string contains the page
     * number as a substring and whose expiration, in epoch milliseconds, is later than now. It
     * returns null if none matches. The test is textual, so page 2 matches positions "2", "2,5" or
     * "12". A null list, or a bean with a null position, throws NullPointerException.
     */
    public static UnreadMsgShowBean isNeedRemind(List<UnreadMsgShowBean> unreadMsgList,
                                                 int pagePosition) {
        long currentTime = System.currentTimeMillis();
        for (UnreadMsgShowBean unreadMsgShowBean : unreadMsgList) {
            if (unreadMsgShowBean.getPosition().contains(pagePosition + "")
                    && unreadMsgShowBean.getExpiration() > currentTime) {
                return unreadMsgShowBean;
            }
        }
        return null;
    }

    public long getExpiration() {
        return mExpiration;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setExpiration(long expiration) {
        mExpiration = expiration;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    @Override
    public String toString() {
        return "UnreadMsgShowBean{" +
                "mId=" + getId() +
                "mPosition=" + mPosition +
                ", mExpiration=" + mExpiration +
                '}';
    }
}
