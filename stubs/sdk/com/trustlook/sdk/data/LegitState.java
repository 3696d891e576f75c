// Stand-in for the cloud-scan SDK's piracy verdict (com.trustlook.sdk.data.LegitState).
// Worse states come first: the app keeps the lowest ordinal over an app's certificates.
package com.trustlook.sdk.data;

public enum LegitState {
    BAD(0),
    GOOD(1),
    UNKNOWN(999);

    private final int mValue;

    LegitState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static LegitState getLegitStateFromValue(int value) {
        for (LegitState state : values()) {
            if (state.mValue == value) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
