/*
 * Stops a message when any package named in its blacklist is installed, checking against a
 * package-name list that updateFilter rebuilds from the installed packages.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgBlackListFilter extends BaseMsgFilter {

    private static final long OUTDATED_TIME = 120000; // 2分钟

    private List<String> mAppList = new ArrayList<>();

    public MsgBlackListFilter() {
        super(OUTDATED_TIME);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {
        List<String> blackList = msgFilterInfo.getBlackList();

        // A null or empty blacklist passes; otherwise the first installed entry returns false,
        // e.g. blacklist [x, y] with y installed stops the message.
        if (blackList != null && !blackList.isEmpty()) {

            for (String key : blackList) {
                if (mAppList.contains(key)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return super.toString() + "MsgBlackListFilter";
    }

    @Override
    void updateFilter() {
        mAppList.clear();
        mAppList.addAll(AppUtils.getInstalledPackagesPackageNameOnly(mContext));
    }
}
