/*
 * Decides whether a message may be used by running its MsgFilterInfo through a fixed chain of
 * filters held by a lazily created singleton. The chain is built once, in a set order, when the
 * instance is first requested. filter stops at the first filter that rejects the message and logs
 * that filter, so later filters never run for it.
 */
package a.zero.antivirus.security.message;

import a.zero.antivirus.security.message.bean.filter.MsgAppLockFilter;
import a.zero.antivirus.security.message.bean.filter.MsgBlackListFilter;
import a.zero.antivirus.security.message.bean.filter.MsgChannelFilter;
import a.zero.antivirus.security.message.bean.filter.MsgCountryFilter;
import a.zero.antivirus.security.message.bean.filter.MsgFilter;
import a.zero.antivirus.security.message.bean.filter.MsgFilterInfo;
import a.zero.antivirus.security.message.bean.filter.MsgMemoryFilter;
import a.zero.antivirus.security.message.bean.filter.MsgNotifyToggleFilter;
import a.zero.antivirus.security.message.bean.filter.MsgRootFilter;
import a.zero.antivirus.security.message.bean.filter.MsgStorageFilter;
import a.zero.antivirus.security.message.bean.filter.MsgVersionFilter;
import a.zero.antivirus.security.message.bean.filter.MsgWhiteListFilter;
import a.zero.antivirus.security.util.log.Loger;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息过滤管理
 */
public class MsgFilterManager {

    private static MsgFilterManager sInstance;
    private List<MsgFilter> mFilters = new ArrayList<>();

    private MsgFilterManager() {
        init();
    }

    public static MsgFilterManager getInstance() {
        if (sInstance == null) {
            sInstance = new MsgFilterManager();
        }
        return sInstance;
    }

    /**
     * The order matters only for which filter gets logged and which checks are skipped; the
     * version check runs first and the channel check runs last.
     */
    private void init() {
        mFilters.add(new MsgVersionFilter());
        mFilters.add(new MsgBlackListFilter());
        mFilters.add(new MsgWhiteListFilter());
        mFilters.add(new MsgMemoryFilter());
        mFilters.add(new MsgStorageFilter());
        mFilters.add(new MsgRootFilter());
        mFilters.add(new MsgNotifyToggleFilter());
        mFilters.add(new MsgAppLockFilter());
        mFilters.add(new MsgCountryFilter());
        mFilters.add(new MsgChannelFilter());
    }

    /**
     * Returns true only when every filter's isMatched accepts the bean; an empty chain returns
     * true. Example: if the blacklist filter rejects, the white-list and all later filters are
     * never consulted and false is returned.
     */
    public boolean filter(MsgFilterInfo bean) {
        for (int i = 0, size = mFilters.size(); i < size; i++) {
            MsgFilter filter = mFilters.get(i);
            if (!filter.isMatched(bean)) {
                Loger.i(MsgConstant.TAG, "过滤不通过 : " + filter.toString());
                return false;
            }
        }
        return true;
    }
}
