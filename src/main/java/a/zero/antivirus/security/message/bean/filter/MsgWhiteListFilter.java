/*
 * Passes a message only when every package in its whitelist is installed, checked against a
 * package-name list rebuilt from the installed packages on refresh.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgWhiteListFilter extends BaseMsgFilter {

    private static final long OUTDATED_TIME = 120000; // 2分钟

    private List<String> mAppList = new ArrayList<>();

    public MsgWhiteListFilter() {
        super(OUTDATED_TIME);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {
        List<String> whiteList = msgFilterInfo.getWhiteList();
        // A null or empty whitelist passes; otherwise containsAll needs every entry, e.g. [x, y]
        // with only x installed stops the message.
        if (whiteList != null && !whiteList.isEmpty()) {
            return mAppList.containsAll(whiteList);
        }

        return true;
    }

    @Override
    public String toString() {
        return super.toString() + "MsgWhiteListFilter";
    }

    @Override
    void updateFilter() {
        mAppList.clear();
        mAppList.addAll(AppUtils.getInstalledPackagesPackageNameOnly(mContext));
    }
}
