/*
 * Wraps a dialog show bean as a MsgBean of type TYPE_DIALOG whose id is taken from that show bean.
 */
package a.zero.antivirus.security.message.bean;

import a.zero.antivirus.security.message.bean.show.DialogMsgShowBean;

/**
 * Dialog消息类
 */
public class DialogMsgBean extends MsgBean {

    private DialogMsgShowBean mShowBean;

    public DialogMsgBean(DialogMsgShowBean showBean) {
        super(showBean.getId(), TYPE_DIALOG);
        mShowBean = showBean;
    }

    public DialogMsgShowBean getShowBean() {
        return mShowBean;
    }
}
