/*
 * Collects accessibility nodes so they can be recycled together once a lookup is finished. Callers
 * add nodes as they go and call recycleAll at the end. The map uses each node as its own key, so a
 * node added twice is stored and recycled once.
 */
package a.zero.antivirus.security.function.safebrowse.accessibility;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.HashMap;
import java.util.Map;

public class NodeInfoRecycler {
    private final Map<AccessibilityNodeInfo, AccessibilityNodeInfo> mToRecycleNodes = new HashMap<AccessibilityNodeInfo, AccessibilityNodeInfo>();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void recycleAccessibilityNodeInfos(Map<AccessibilityNodeInfo, AccessibilityNodeInfo> infos) {
        // A null or empty map has nothing to recycle.
        if (infos == null || infos.size() == 0) {
            return;
        }

        for (Map.Entry<AccessibilityNodeInfo, AccessibilityNodeInfo> entry : infos.entrySet()) {
            entry.getValue().recycle();
        }
    }

    public void addToRecycleList(AccessibilityNodeInfo info) {
        if (info != null) {
            mToRecycleNodes.put(info, info);
        }
    }

    public void recycleAll() {
        recycleAccessibilityNodeInfos(mToRecycleNodes);
        // Clearing after recycling stops the same nodes from being recycled again on a later call.
        mToRecycleNodes.clear();
    }
}
