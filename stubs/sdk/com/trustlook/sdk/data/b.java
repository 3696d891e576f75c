// Stand-in for the cloud-scan SDK's string helper (com.trustlook.sdk.data.b). The app applies it to a
// hidden literal; this stand-in decodes nothing and hands the text back as it came.
package com.trustlook.sdk.data;

public class b {
    public static String a(String s) {
        return s;
    }
}
