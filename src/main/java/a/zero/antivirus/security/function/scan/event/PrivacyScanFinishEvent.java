/*
 * Event reporting that a privacy scan finished, with the count it found.
 */
package a.zero.antivirus.security.function.scan.event;

public class PrivacyScanFinishEvent {
    private int mCount;

    public PrivacyScanFinishEvent(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
