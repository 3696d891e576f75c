/*
 * Wraps a notify show bean as a MsgBean of type TYPE_NOTIFY that uses the show bean's id; toString
 * appends the show bean's own toString after all the base fields.
 */
package a.zero.antivirus.security.message.bean;

import a.zero.antivirus.security.message.bean.show.NotifyMsgShowBean;

/**
 * 通知消息类
 */
public class NotifyMsgBean extends MsgBean {

    private NotifyMsgShowBean mShowBean;

    public NotifyMsgBean(NotifyMsgShowBean showBean) {
        super(showBean.getId(), TYPE_NOTIFY);
        mShowBean = showBean;
    }

    public NotifyMsgShowBean getShowBean() {
        return mShowBean;
    }

    @Override
    public String toString() {
        return "NotifyMsgBean{" +
                super.toString() +
                "mShowBean=" + mShowBean.toString() +
                '}';
    }
}
