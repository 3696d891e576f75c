/*
 * Wraps a resource-change show bean as a MsgBean of type TYPE_RES_CHANGE that reuses its id; a
 * null show bean fails in the constructor.
 */
package a.zero.antivirus.security.message.bean;

import a.zero.antivirus.security.message.bean.show.ResChangeMsgShowBean;

/**
 * 消息资源变更
 */
public class ResChangeMsgBean extends MsgBean {

    private ResChangeMsgShowBean mShowBean;

    public ResChangeMsgBean(ResChangeMsgShowBean showBean) {
        super(showBean.getId(), TYPE_RES_CHANGE);
        mShowBean = showBean;
    }

    public ResChangeMsgShowBean getShowBean() {
        return mShowBean;
    }
}
