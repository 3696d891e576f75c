/*
 * Passes a message unless its root condition disagrees with the RootUtils root check, cached as
 * TRUE or FALSE in mValue by updateFilter.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.message.bean.lang.BooleanValue;
import a.zero.antivirus.security.util.root.RootUtils;

public class MsgRootFilter extends BaseMsgFilter {

    private BooleanValue mValue = BooleanValue.EMPTY;

    public MsgRootFilter() {
        super(-1);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {
        BooleanValue root = msgFilterInfo.getRoot();
        // Null or EMPTY places no condition; a TRUE condition passes only on a device the check
        // reports as rooted.
        return root == null
                || root.equals(BooleanValue.EMPTY)
                || root.equals(mValue);
    }

    @Override
    public String toString() {
        return super.toString() + "MsgRootFilter";
    }

    @Override
    void updateFilter() {
        mValue = RootUtils.isRootAvailable() ? BooleanValue.TRUE : BooleanValue.FALSE;
    }
}
