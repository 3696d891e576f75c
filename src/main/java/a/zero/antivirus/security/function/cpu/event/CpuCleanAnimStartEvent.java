/*
 * Event carrying two integer temperatures and a unit string in public fields, set once by the
 * constructor.
 */
package a.zero.antivirus.security.function.cpu.event;

public class CpuCleanAnimStartEvent {
    public int mStartTemp = 0;
    public int mEndTemp = 0;
    public String mTempUnit = "";
    public CpuCleanAnimStartEvent(int startTemp,int endTemp,String unit) {
        mStartTemp = startTemp;
        mEndTemp = endTemp;
        mTempUnit = unit;
    }
}
