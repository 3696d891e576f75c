// Stand-in for the cloud-scan SDK's URL categories (com.trustlook.sdk.urlscan.CatType).
// The app stores the position in values(): keep the order.
package com.trustlook.sdk.urlscan;

public enum CatType {
    Unknown,
    Safe,
    Malware,
    Phishing;

    /** The category named by the server's "desc" text, Unknown when none matches. */
    static CatType fromName(String name) {
        for (CatType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return Unknown;
    }
}
