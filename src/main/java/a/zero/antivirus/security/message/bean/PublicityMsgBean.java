/*
 * Wraps a publicity show bean as a MsgBean of type TYPE_PUBLICITY that reuses its id; a null show
 * bean fails in the constructor.
 */
package a.zero.antivirus.security.message.bean;

import a.zero.antivirus.security.message.bean.show.PublicityMsgShowBean;

/**
 * 宣传消息类
 */
public class PublicityMsgBean extends MsgBean {
    private PublicityMsgShowBean mShowBean;

    public PublicityMsgBean(PublicityMsgShowBean showBean) {
        super(showBean.getId(), TYPE_PUBLICITY);
        mShowBean = showBean;
    }

    public PublicityMsgShowBean getShowBean() {
        return mShowBean;
    }
}
