/*
 * Passes a message when its country list is empty or contains the upper-cased value of
 * GoHttpHeadUtil.getLocal, cached in mValue at refresh.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.GoHttpHeadUtil;

import java.util.List;

public class MsgCountryFilter extends BaseMsgFilter {

    private String mValue;

    public MsgCountryFilter() {
        super(-1);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {
        List<String> countryList = msgFilterInfo.getCountries();

        return countryList.isEmpty() || countryList.contains(mValue);
    }

    @Override
    public String toString() {
        return super.toString() + "MsgCountryFilter";
    }

    @Override
    void updateFilter() {
        // Since List.contains is case-sensitive, list entries must be upper case to match; an
        // entry written in lower case never matches.
        mValue = GoHttpHeadUtil.getLocal(MainApplication.getAppContext()).toUpperCase();
    }
}
