/*
 * Decides when message info should be refreshed, from an interval in milliseconds or from one of
 * two negative sentinel values.
 */
package a.zero.antivirus.security.message.bean;

/**
 * 消息信息更新辅助类
 */
public class MsgInfoUpdateHelper {
    public static final long UPDATE_ONCE = -1;
    public static final long UPDATE_EVERY_TIME = -2;
    private final long mOutDateTime;
    private long mLastUpdateTime;

    public MsgInfoUpdateHelper(long outDateTime) {
        mOutDateTime = outDateTime;
    }

    /**
     * 是否需要更新接口
     *
     * @return true需要,false不需要
     */
    public boolean isNeedToUpdate() {
        if (mOutDateTime == UPDATE_EVERY_TIME) {
            return true;
        } else {
            long time = System.currentTimeMillis();
            // A zero last time means it has never updated. Example: with 60000, a call 61 seconds
            // after the last true returns true and records the new time; UPDATE_ONCE returns true
            // only on the first call.
            if (mLastUpdateTime == 0 || (mOutDateTime != UPDATE_ONCE && time > mLastUpdateTime + mOutDateTime)) {
                mLastUpdateTime = time;
                return true;
            }
        }
        return false;
    }
}
