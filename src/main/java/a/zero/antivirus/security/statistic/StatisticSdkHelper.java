/*
 * Schedules and gates a once-per-day upload. It computes the delay until just after the next
 * midnight in the Asia/Chongqing zone and compares the current day-of-year in that zone against
 * the last saved upload day. upload19 runs only after init has set the static flag. upload19Force
 * skips both the flag check and the day check.
 */
package a.zero.antivirus.security.statistic;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.SpUtils;

import android.content.Context;

import com.reyun.tracking.sdk.Tracking;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class StatisticSdkHelper {

    private static final String LAST_UPLOAD_DAY = "last_upload_day";
    private static final String STATISTIC = "statistic";
    private static boolean sInit = false;

    private static final String TAG = "StatisticSdkHelper";

    public static void init(final Context context) {
        if(!sInit) {
            sInit = true;
        }
    }

    public static void onMainProcessCreate() {
    }

    /**
     * Returns the milliseconds from now until 00:00 plus a random 0–9 minutes tomorrow. For
     * example, at 22:30 with a random minute of 7, the target is 00:07 and the result is 5820000.
     * The random minute spreads devices over ten minutes. Math.max keeps the result from going
     * below zero.
     */
    public static long getNextTriggerTime() {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Chongqing"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        final long now = calendar.getTimeInMillis();
        final Random random = new Random();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Second and millisecond are reset so the target lands exactly on the minute chosen below.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, random.nextInt(10));
        calendar.set(Calendar.MILLISECOND, 0);

        long nextTriggerTime = calendar.getTimeInMillis() - now;
        nextTriggerTime = Math.max(0, nextTriggerTime);
        return nextTriggerTime;
    }

    public static boolean isUploaded19Today() {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Chongqing"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int today = calendar.get(Calendar.DAY_OF_YEAR);
        // A missing entry defaults to -1. DAY_OF_YEAR is always 1 to 366, so the default never
        // counts as uploaded.
        return today == SpUtils.obtain(STATISTIC).getInt(LAST_UPLOAD_DAY, -1);
    }

    private static void mark19Uploaded() {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Chongqing"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Stores only the day-of-year number in the statistic store, read back by
        // isUploaded19Today.
        SpUtils.obtain(STATISTIC).save(LAST_UPLOAD_DAY, calendar.get(Calendar.DAY_OF_YEAR));
    }

    public static void upload19(Context context) {
        if(!sInit) {
            return;
        }
        // Returns silently if init was never called. Otherwise it uploads only when today's day
        // number differs from the saved one.
        if (!isUploaded19Today()) {
            upload19Force();
        }
    }

    public static void upload19Force() {
        MySecurityUtil.getChannel(MainApplication.getAppContext());
        Tracking.getDeviceId();
    }

    private static class StatisticCallback {

    }

    public static void logProperty(String type, String value) {
    }
}
