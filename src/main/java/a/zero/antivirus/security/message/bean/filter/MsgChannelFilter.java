/*
 * Passes a message when its channel list is empty or names this build's channel, which
 * updateFilter reads into mValue.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.MySecurityUtil;

import java.util.List;

public class MsgChannelFilter extends BaseMsgFilter {

    private String mValue;

    public MsgChannelFilter() {
        super(-1);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {

        List<String> channelList = msgFilterInfo.getChannel();
        // An empty list means every channel; matching is exact string equality through
        // List.contains.
        return channelList.isEmpty() || channelList.contains(mValue);
    }

    @Override
    public String toString() {
        return super.toString() + "MsgChannelFilter";
    }

    @Override
    void updateFilter() {
        mValue = MySecurityUtil.getChannel(MainApplication.getAppContext());
    }
}
