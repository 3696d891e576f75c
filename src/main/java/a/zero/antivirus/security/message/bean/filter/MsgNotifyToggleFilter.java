/*
 * Passes a message unless its notify-toggle condition disagrees with the ongoing-notification
 * setting from the security settings manager. That setting is re-read through the base class
 * refresh, with OUTDATED_TIME passed to the update helper.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.message.bean.lang.BooleanValue;

public class MsgNotifyToggleFilter extends BaseMsgFilter {

    private static final long OUTDATED_TIME = 300000; // 5分钟

    private BooleanValue mValue = BooleanValue.EMPTY;

    public MsgNotifyToggleFilter() {
        super(OUTDATED_TIME);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {
        BooleanValue notifyToggle = msgFilterInfo.getNotifyToggle();
        // Null or EMPTY means no restriction; e.g. a FALSE condition passes only while the ongoing
        // notification setting is off.
        return notifyToggle == null
                || notifyToggle.equals(BooleanValue.EMPTY)
                || notifyToggle.equals(mValue);
    }

    @Override
    public String toString() {
        return super.toString() + "MsgNotifyToggleFilter";
    }

    @Override
    void updateFilter() {
        mValue = LauncherModel.getInstance().getSecuritySettingManager().getOngoingNotification()
                ? BooleanValue.TRUE : BooleanValue.FALSE;
    }
}
