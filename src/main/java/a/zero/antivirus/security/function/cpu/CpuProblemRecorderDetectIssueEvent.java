/*
 * Carries one test flag; the constructor argument always replaces the true initializer.
 */
package a.zero.antivirus.security.function.cpu;

// CpuProblemRecorder 停止统计之后发出此事件
public class CpuProblemRecorderDetectIssueEvent {
    private boolean mIsTest = true;
    public CpuProblemRecorderDetectIssueEvent(boolean isTest) {
        mIsTest = isTest;
    }

    public boolean getIsTest() {
        return mIsTest;
    }
}
