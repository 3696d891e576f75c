/*
 * Supplies the A/B framework's base provider with its three settings. The begin date is
 * ABTestConfig's start string parsed as a timestamp. The duration is the span from that start to
 * the end string, rounded up to whole days. The group count is found by reflection over TestUser's
 * annotated fields.
 */
package a.zero.antivirus.security.abtest;

import com.welnero.components.WelneRoProvider;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's A/B group provider (authority a.zero.antivirus.security.abtest): the group window is
 * the test window of ABTestConfig, and there is one group per test user.
 */
public class ABTestProvider extends WelneRoProvider {

    /**
     * One day in milliseconds, written as a long product so the arithmetic cannot overflow int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Override
    public long getBeginDate() {
        return parse(ABTestConfig.TEST_START_TIME);
    }

    @Override
    public int getAbDuration() {
        long begin = parse(ABTestConfig.TEST_START_TIME);
        long end = parse(ABTestConfig.TEST_END_TIME);
        // Ceiling division into days: a 36-hour window gives (36h + 24h - 1ms) / 24h, which
        // truncates to 2.
        return (int) ((end - begin + DAY - 1) / DAY);
    }

    @Override
    public int getAbCount() {
        int count = 0;
        // Counts only fields whose TestUserModel annotation reports isTestUser() true; unannotated
        // fields are ignored.
        for (Field field : TestUser.class.getDeclaredFields()) {
            TestUserModel model = field.getAnnotation(TestUserModel.class);
            if (model != null && model.isTestUser()) {
                count++;
            }
        }
        return count;
    }

    private static long parse(String time) {
        // Same format and zone as ABTest reads these dates with.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            // A string that does not match the pattern yields 0 instead of throwing.
            return 0;
        }
    }
}
