package a.zero.antivirus.security.message.bean.filter;

/**
 * One condition of a message, checked against this device.
 */
public interface MsgFilter {

    /**
     * 是否符合过滤条件
     *
     * @param msgFilterInfo msg过滤条件
     * @return true: 继续; false: 中断(不符合过滤条件)
     */
    boolean isMatched(MsgFilterInfo msgFilterInfo);
}
