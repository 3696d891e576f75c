/*
 * Hands out sequential ad index ids.
 */
package a.zero.antivirus.security.ad;

import android.content.Context;

public class AppAds {
    public static int sAdIndex = 0;

    /**
     * First id drawn in static init, so SPLAH_AD is 0.
     */
    public static int SPLAH_AD = generateAdIndexId();

    public static synchronized int generateAdIndexId() {
        return sAdIndex++;
    }

    public static void init(Context cxt) {
    }
}
