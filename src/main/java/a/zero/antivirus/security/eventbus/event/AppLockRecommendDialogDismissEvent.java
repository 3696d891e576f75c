/*
 * Carries a list of package names, keeping the caller's list rather than a copy.
 */
package a.zero.antivirus.security.eventbus.event;

import java.util.ArrayList;
import java.util.List;

/**
 * App加锁引导 推荐加锁弹框 关闭
 *
 */

public class AppLockRecommendDialogDismissEvent {

    private List<String> mLockAppPkgNames;

    public AppLockRecommendDialogDismissEvent(List<String> lockAppsList) {
        this.mLockAppPkgNames = lockAppsList;
    }

    /**
     * The cast requires the list passed in to be an ArrayList, otherwise this call throws
     * ClassCastException.
     */
    public ArrayList<String> getLockAppsPkgNames() {
        return (ArrayList<String>)mLockAppPkgNames;
    }
}
