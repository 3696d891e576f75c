// Stand-in for the cloud-scan SDK's byte search (com.trustlook.sdk.cloudscan.g).
package com.trustlook.sdk.cloudscan;

public class g {
    /** Index of the first occurrence of needle in haystack, or -1. */
    public static int a(byte[] haystack, byte[] needle) {
        if (needle.length == 0) {
            return 0;
        }
        outer:
        for (int i = 0; i <= haystack.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) {
                if (haystack[i + k] != needle[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
