// Stand-in for the Reyun tracking SDK's Tracking (com.reyun.tracking.sdk), which no public registry
// serves. Only getDeviceId(): an id made once per process at random; nothing is tracked or sent.
package com.reyun.tracking.sdk;

import java.util.UUID;

public class Tracking {
    private static String sDeviceId;

    public static synchronized String getDeviceId() {
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString();
        }
        return sDeviceId;
    }
}
