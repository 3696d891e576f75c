// Stand-in for the cloud-scan SDK's result base (com.trustlook.sdk.data.d): a success flag.
package com.trustlook.sdk.data;

public class d {
    private boolean mIsSuccess;

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(boolean success) {
        mIsSuccess = success;
    }
}
