/*
 * Each add goes to the bucket of the current minute, in a ring of 1440 buckets indexed by minute
 * modulo 1440, and also to a lifetime total. Before every add or read, advanceTo zeroes the
 * buckets of minutes skipped since the newest one, so values from a day ago never count. get sums
 * the last 60 or 1440 buckets counting back from now. WINDOW_TOTAL or any unknown window returns
 * the lifetime total.
 */
package a.zero.antivirus.security.function.batterysaver.power.util;

/**
 * A running sum that also knows how much of it was added within the last hour or day.
 * Adds are kept in one-minute buckets for a day.
 */
public class Counter {

    /** everything since the counter was made */
    public static final int WINDOW_TOTAL = 0;
    public static final int WINDOW_HOUR = 1;
    public static final int WINDOW_DAY = 2;

    private static final long BUCKET_MS = 60 * 1000L;
    private static final int[] WINDOW_BUCKETS = { 0, 60, 24 * 60 };

    private long mTotal;
    private final long[] mBuckets = new long[24 * 60];
    /** the minute (since the epoch) of the newest bucket */
    private long mNewestMinute = -1;

    public synchronized void add(long value) {
        long minute = System.currentTimeMillis() / BUCKET_MS;
        advanceTo(minute);
        mBuckets[(int) (minute % mBuckets.length)] += value;
        mTotal += value;
    }

    /**
     * @param window one of the WINDOW_ constants
     * @return the sum of what was added within the window
     */
    public synchronized long get(int window) {
        if (window <= WINDOW_TOTAL || window >= WINDOW_BUCKETS.length) {
            return mTotal;
        }
        long minute = System.currentTimeMillis() / BUCKET_MS;
        advanceTo(minute);
        long sum = 0;
        for (int i = 0; i < WINDOW_BUCKETS[window]; i++) {
            // Bucket of the minute i back. For the hour window at minute 1500, i runs 0..59 over
            // buckets 60 down to 1.
            sum += mBuckets[(int) ((minute - i) % mBuckets.length)];
        }
        return sum;
    }

    /** clears the buckets of the minutes that passed with no add */
    private void advanceTo(long minute) {
        if (mNewestMinute < 0) {
            mNewestMinute = minute;
            return;
        }
        // Capped at 1440, so a gap longer than a day clears each bucket once. With newest minute
        // 100 and now 103, buckets 101, 102 and 103 are cleared. A clock moving backwards gives a
        // negative count and clears nothing.
        long passed = Math.min(minute - mNewestMinute, mBuckets.length);
        for (long i = 1; i <= passed; i++) {
            mBuckets[(int) ((mNewestMinute + i) % mBuckets.length)] = 0;
        }
        // The newest minute never moves back when the clock does.
        if (minute > mNewestMinute) {
            mNewestMinute = minute;
        }
    }
}
