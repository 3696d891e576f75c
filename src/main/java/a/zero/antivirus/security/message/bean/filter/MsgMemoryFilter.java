/*
 * Passes a message when no memory range is set or the device's total memory, divided by 1024 at
 * refresh, falls inside the range inclusively.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.message.bean.lang.LongValueRange;
import a.zero.antivirus.security.util.log.Loger;

public class MsgMemoryFilter extends BaseMsgFilter {

    private long mValue;

    public MsgMemoryFilter() {
        super(-1);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {
        LongValueRange memory = msgFilterInfo.getMemory();
        return memory == null || memory.isInRange(mValue);
    }

    @Override
    public String toString() {
        return super.toString() + "MsgMemoryFilter";
    }

    @Override
    void updateFilter() {
        // Ranges must be given in this scaled unit: a total of 4194304 is stored as 4096.
        mValue = (LauncherModel.getInstance().getProcessManager().getTotalMemory()) / 1024;
        Loger.e("Msg", "内存 : " + mValue);
    }
}
