/*
 * Date helpers in the default time zone: calendar-day comparison, ceiling day counts, and
 * classifying a time as today, yesterday or earlier.
 */
package a.zero.antivirus.security.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	public static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/** Time types of getTimeTypeByCurrentTimeMillis. */
	public static final int TYPE_TODAY = 1;
	public static final int TYPE_YESTERDAY = 2;
	public static final int TYPE_EARLIER = 3;

	/** yyyy-MM-dd, the form the date strings in preferences take. */
	public static SimpleDateFormat getDateFormat() {
		// A new formatter on every call, because SimpleDateFormat holds mutable state that threads
		// must not share.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	public static String getTodayDate() {
		return getDateFormat().format(new Date());
	}

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	public static boolean isSameDayOfMillis(long ms1, long ms2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(ms1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(ms2);
		// Year and day of year are compared instead of a millisecond span, so 23:59 and 00:01 of
		// the next day count as different days.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Whole days from start to end, any part of a day counting as one: 25 hours gives 2.
	 */
	public static int calcDifferenceDaysCeil(long start, long end) {
		long diff = end - start;
		// Equal or reversed times give 0 rather than a negative count.
		if (diff <= 0) {
			return 0;
		}
		// Adding ONE_DAY - 1 before dividing rounds up: exactly one day gives 1, and one day plus
		// 1 ms gives 2.
		return (int) ((diff + ONE_DAY - 1) / ONE_DAY);
	}

	/**
	 * 1 when the time falls on today, 2 on yesterday, 3 before that (or in the future).
	 */
	public static int getTimeTypeByCurrentTimeMillis(long time) {
		long now = System.currentTimeMillis();
		if (isSameDayOfMillis(time, now)) {
			return TYPE_TODAY;
		}
		// Yesterday is the calendar day that contains now minus 24 hours.
		if (isSameDayOfMillis(time, now - ONE_DAY)) {
			return TYPE_YESTERDAY;
		}
		return TYPE_EARLIER;
	}
}
