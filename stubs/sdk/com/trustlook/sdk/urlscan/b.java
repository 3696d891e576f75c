// Stand-in for the cloud-scan SDK's URL scan result (com.trustlook.sdk.urlscan.b).
package com.trustlook.sdk.urlscan;

import java.util.List;

public class b {
    private boolean mIsSuccess;
    private List<a_2> mList;

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(boolean success) {
        mIsSuccess = success;
    }

    public void setError(int error) {
    }

    public List<a_2> getList() {
        return mList;
    }

    public void setList(List<a_2> list) {
        mList = list;
    }
}
