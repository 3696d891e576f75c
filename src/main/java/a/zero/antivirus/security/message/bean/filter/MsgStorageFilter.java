/*
 * Passes a message when no storage range is set or the SD card total, divided by 1024 twice at
 * refresh, lies inside the range inclusively.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.message.bean.lang.LongValueRange;
import a.zero.antivirus.security.util.StorageUtil;
import a.zero.antivirus.security.util.log.Loger;

public class MsgStorageFilter extends BaseMsgFilter {

    private long mValue;

    public MsgStorageFilter() {
        super(-1);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {
        LongValueRange storage = msgFilterInfo.getStorage();
        return storage == null || storage.isInRange(mValue);
    }

    @Override
    public String toString() {
        return super.toString() + "MsgStorageFilter";
    }

    @Override
    void updateFilter() {
        // The two divisions scale the total down by 1048576, e.g. 34359738368 becomes 32768, so
        // server ranges must use that unit.
        mValue = StorageUtil.getSDCardInfo(MainApplication.getAppContext()).mTotal / 1024 / 1024;
        Loger.e("Msg", "容量 : " + mValue);
    }
}
