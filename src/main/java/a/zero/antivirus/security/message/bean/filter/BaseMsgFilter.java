/*
 * Template for message filters: isMatched first asks the update helper whether the subclass should
 * refresh its cached device value through updateFilter, then delegates to matchInfo. Each check
 * therefore compares against the value stored by the most recent refresh.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.message.bean.MsgInfoUpdateHelper;

import android.content.Context;

public abstract class BaseMsgFilter implements MsgFilter {
    private MsgInfoUpdateHelper mUpdateHelper;

    protected Context mContext;

    protected BaseMsgFilter(long outTime) {
        mContext = MainApplication.getAppContext();
        mUpdateHelper = new MsgInfoUpdateHelper(outTime);
    }

    protected BaseMsgFilter() {
        this(-2);
    }


    @Override
    public boolean isMatched(MsgFilterInfo msgFilterInfo) {
        if (mUpdateHelper.isNeedToUpdate()) {
            updateFilter();
        }

        return matchInfo(msgFilterInfo);
    }

    abstract void updateFilter();

    abstract boolean matchInfo(MsgFilterInfo msgFilterInfo);
}
