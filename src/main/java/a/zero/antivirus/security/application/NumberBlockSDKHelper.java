/*
 * Holds initSDK, whose body is empty, so calling it with any context has no effect.
 */
package a.zero.antivirus.security.application;

import android.content.Context;

public class NumberBlockSDKHelper {

    public static void initSDK(Context applicationContext) {
    }

}
