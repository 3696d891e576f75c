/*
 * Today test against the device clock, delegating to TimeUtils in the default time zone.
 */
package a.zero.antivirus.security.util;

public class TimeUtil {

	public static boolean isToday(long time) {
		return TimeUtils.isSameDayOfMillis(time, System.currentTimeMillis());
	}
}
