/*
 * Passes a message when its version list is empty or contains this app's version code, read by
 * updateFilter from MySecurityUtil.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.util.MySecurityUtil;

import java.util.List;

public class MsgVersionFilter extends BaseMsgFilter {

    private int mVersionCode;

    public MsgVersionFilter() {
        super(-1);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {

        List<String> versionList = msgFilterInfo.getVersionList();
        // Entries are compared as strings, so version code 120 matches "120" but not "0120" or "
        // 120".
        return versionList.isEmpty() || versionList.contains("" + mVersionCode);

    }

    @Override
    public String toString() {
        return super.toString() + "MsgVersionFilter";
    }

    @Override
    void updateFilter() {
        mVersionCode = MySecurityUtil.getVersionCode(mContext);
    }

}
