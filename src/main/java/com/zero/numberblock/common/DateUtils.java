/*
 * Turns a millisecond timestamp into a short label relative to the device's local day: a clock
 * time for today, a localized yesterday string, an English weekday name within the past week, or
 * day/month/year otherwise. formatRelativeTime formats both times with formatDateTime, splits them
 * with splitDateTime, and calls getWeekdayName for the weekday case.
 */
package com.zero.numberblock.common;

import android.content.Context;
import android.text.TextUtils;

import com.zero.numberblock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    public static final String[] WEEKDAY_NAMES = new String[]{"Sunday", "Monday", "TuesDay",
            "Wednesday", "Thursday", "Friday", "Saturday"};

    public static String formatRelativeTime(Context context, long targetTimeMillis) {
        String dateString = "";
        try {
            String targetDateString = formatDateTime(targetTimeMillis);
            String[] targetDate = splitDateTime(targetDateString);
            long now = System.currentTimeMillis();
            String currentDateTimeString = formatDateTime(now);
            String[] currentDateTime = splitDateTime(currentDateTimeString);
            // Seconds since local midnight: 14:30:00 gives 52200, and subtracting 52200 * 1000
            // from now yields the start of today.
            long currentTimeMillis = Integer.parseInt(currentDateTime[3]) * 60 * 60
                    + Integer.parseInt(currentDateTime[4]) * 60 + Integer.parseInt(currentDateTime[5]);
            long todayZeroMillis = now - currentTimeMillis * 1000;
            // Positive when the target is before today's midnight. A target at 09:15 today gives a
            // negative delta above minus one day, so type 1 and "09:15". A target at 22:00
            // yesterday gives two hours, so type 2. Deltas of minus one day or less also land in
            // type 2.
            long delta = todayZeroMillis - targetTimeMillis;
            int type = 0;
            if (delta <= 0 && delta > -24 * 60 * 60 * 1000) {
                type = 1;
            } else if (delta <= (24 * 60 * 60 * 1000)) {
                type = 2;
            } else if (delta <= (6 * 24 * 60 * 60 * 1000)) {
                type = 4;
            }

            if (type == 1) {
                dateString = targetDate[3] + ":" + targetDate[4];
            } else if (type == 2) {
                dateString = context.getString(R.string.common_yesterday);
            } else if (type == 4) {
                String weekdayName = getWeekdayName(targetTimeMillis);
                dateString = !TextUtils.isEmpty(weekdayName) ? weekdayName
                        : targetDate[2] + "/" + targetDate[1] + "/" + targetDate[0];
            } else {
                dateString = targetDate[2] + "/" + targetDate[1] + "/" + targetDate[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String formatDateTime(long millis) {
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTimeStr = sfd.format(new Date(millis));
        return dateTimeStr;
    }

    public static String[] splitDateTime(String dateStr) {
        String[] temp = dateStr.split(" ");
        String[] date = temp[0].split("-");
        String[] time = temp[1].split(":");
        return ArrayUtils.concat(date, time);
    }

    public static String getWeekdayName(long millis) {
        String weekName = "";
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(millis));
        int w = c.get(Calendar.DAY_OF_WEEK);
        if (w == -1) {
            weekName = "";
        } else {
            weekName = WEEKDAY_NAMES[w - 1];
        }
        return weekName;
    }

}
