/*
 * Carries one neighbor count, which is set in the constructor and only read back through its
 * getter.
 */
package a.zero.antivirus.security.function.wifi;

public class NewWifiNeighborFoundEvent {

    private int mNeighborCount;

    public NewWifiNeighborFoundEvent(int neighborCount) {
        mNeighborCount = neighborCount;
    }

    public int getNeighborCount() {
        return mNeighborCount;
    }
}
