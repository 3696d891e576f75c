/*
 * Logs elapsed times for named flows. Each mark call adds the current time to that key's list in a
 * static map. It then writes a debug line with the total time since the key's first mark and the
 * step time since its previous mark, both in seconds. The process name is looked up once and
 * reused for every line.
 */
package a.zero.antivirus.security.application;

import a.zero.antivirus.security.util.AppUtils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 批量耗时计算
 */
public class DevTimeMarker {

    private final static String            TAG = "DevTimeMarker";
    private final static Map<String, List<Long>> MARKER = new ConcurrentHashMap<String, List<Long>>();
    private static       String            PROCESS;

    /**
     * 耗时计算
     *
     * @param key   为一个完整流程的唯一ID
     * @param label Log 标签
     */
    public final static void mark(String key, String label) {

        long mark = System.currentTimeMillis();
        List<Long> markTimes = MARKER.get(key);
        if (markTimes == null) {
            markTimes = new ArrayList<Long>();
            MARKER.put(key, markTimes);
        }

        markTimes.add(mark);

        // Marks at 1000, 1500 and 2250 ms give, on the third call, total (2250-1000)/1000 = 1.250
        // s and step (2250-1500)/1000 = 0.750 s. On a key's first call the list holds one entry,
        // so offset stays 1 and both values are 0.
        float total = mark - markTimes.get(0);
        int offset = 1;
        if (markTimes.size() > 1) {
            offset = 2;
        }
        float step = mark - markTimes.get(markTimes.size() - offset);

        // Looked up on the first call and cached in the static field for all later lines.
        if (PROCESS == null)
            PROCESS = AppUtils.getCurrentProcessName(MainApplication.getAppContext());

        String format = String.format("mark[ %s ] process[ %s ] [ %s ] total:[ %.3f ] step:[ %.3f ]",
                key, PROCESS, label, total / 1000, step / 1000);
        Log.d(TAG, format);
    }
}
