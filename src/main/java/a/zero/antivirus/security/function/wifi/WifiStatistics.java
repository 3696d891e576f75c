/*
 * Static event hooks called by the Wi-Fi scan and result screens; as shown, every method ignores
 * its argument and keeps no data, and two of them only read the clock.
 */
package a.zero.antivirus.security.function.wifi;

public class WifiStatistics {
    public static void scanBackPressed(long seconds) {
        System.currentTimeMillis();
    }

    public static void problemsFound(int type) {
    }

    public static void scanFinished(long ms) {
        System.currentTimeMillis();
    }

    public static void wifiNotificationShowed(Boolean value) {
    }

    public static void wifiNotificationClicked(String message) {
    }

    public static void resultShowed(Boolean connected) {
    }

    public static void wifiResultActionClicked(Boolean performScan) {
    }
}
