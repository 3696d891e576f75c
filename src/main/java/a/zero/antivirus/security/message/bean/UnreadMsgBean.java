/*
 * Wraps an unread show bean as a MsgBean of type TYPE_UNREAD that shares its id; a null show bean
 * fails at construction.
 */
package a.zero.antivirus.security.message.bean;

import a.zero.antivirus.security.message.bean.show.UnreadMsgShowBean;

/**
 * 消息未读bean类
 */
public class UnreadMsgBean extends MsgBean {

    private UnreadMsgShowBean mShowBean;

    public UnreadMsgBean(UnreadMsgShowBean showBean) {
        super(showBean.getId(), TYPE_UNREAD);
        mShowBean = showBean;
    }

    public UnreadMsgShowBean getShowBean() {
        return mShowBean;
    }
}
