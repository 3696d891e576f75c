/*
 * Picks an A/B group from the provider's group count, begin time and duration in days. Groups are
 * numbered from 0 to count minus one, capped at 26. A random group is returned only while now lies
 * between begin and end, otherwise -2. When there are no groups the result is -1.
 */
package com.welnero.components;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AbUserAssigner {

    protected static int assignAbUser(WelneRoProvider abProvider) {
        int[] users = createUserIds(abProvider.getAbCount());
        if (users == null || users.length == 0) {
            return -1;
        }
        Date beginDate = new Date(abProvider.getBeginDate());
        Date endDate = computeEndDate(abProvider.getBeginDate(), abProvider.getAbDuration());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        WelneRoProvider.log("ab begin @" + dateFormat.format(beginDate));
        WelneRoProvider.log("ab end @" + dateFormat.format(endDate));
        if (endDate == null) {
            return -1;
        }

        Date now = new Date();
        boolean isInRange = !(now.before(beginDate) || now.after(endDate));
        return isInRange ? users[new Random().nextInt(users.length)] : -2;
    }

    private static int[] createUserIds(int count) {
        // Clamps the count to 0..26: for example, 30 gives ids 0..25, and a negative count gives
        // an empty array.
        count = Math.max(0, Math.min(count, 26));
        int[] ids = new int[count];
        WelneRoProvider.log("users:");
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
            WelneRoProvider.log(i);
        }
        return ids;
    }

    private static Date computeEndDate(long beginTime, long duration) {
        //Calendar 设置时间为当天00:00:00
        Calendar calendar = Calendar.getInstance();
        // The end is begin plus duration whole days, then truncated to local midnight; for
        // example, begin at 10:00 on day 1 with duration 3 ends at 00:00 on day 4.
        calendar.setTimeInMillis(beginTime + duration * 24 * 60 * 60 * 1000L);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        return calendar.getTime();
    }

}
