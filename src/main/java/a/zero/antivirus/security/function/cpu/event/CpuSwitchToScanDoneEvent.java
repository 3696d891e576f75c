/*
 * Event carrying one integer scan type in a public field set by the constructor.
 */
package a.zero.antivirus.security.function.cpu.event;

public class CpuSwitchToScanDoneEvent {
    public int mScanType = 0;
    public CpuSwitchToScanDoneEvent(int scanType) {
        mScanType = scanType;
    }
}
