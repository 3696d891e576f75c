/*
 * Package-private static hooks for basic SDK setup. Both methods take the Application and have
 * empty bodies.
 */
package a.zero.antivirus.security.application;

import android.app.Application;

/**
 * Provide initialization of basic SDKs.
 */
class BasicSDKHelper {

    static void initDaemon(Application application) {
    }

    static void initStatistics(Application application) {
    }

}
