/*
 * Records which entrance last started the automate flow by keeping its id in one static field;
 * automate writes it, getLastRequestEntrance reads it back, and before any call the value is
 * MAIN_GUIDE.
 */
package a.zero.antivirus.security.accessiablity;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccessiablityHelper {

    public static final String TABLE = "Wallpaper";

    private static final String PREFIX = "permission_";
    private static final String BACK_START = "1";
    private static final String LOCK_SHOW = "2";

    /**
     * Static and held only in memory, so it is shared by all callers in the process and goes back
     * to MAIN_GUIDE when the class is loaded again in a new process.
     */
    private static int sLastRequestEntrance = Entrance.MAIN_GUIDE;

    /**
     * Overwrites any earlier entrance. The value is not checked against the Entrance constants, so
     * any int is stored as given.
     */
    public static void automate(@NonNull Context context, int entrance) {
        sLastRequestEntrance = entrance;
    }

    public static int getLastRequestEntrance() {
        return sLastRequestEntrance;
    }

    /**
     * SOURCE retention means the annotation is dropped at compile time, so the constants below
     * behave as plain int values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Entrance {

        public static final int MAIN_GUIDE = 1;
        public static final int APP_LOCK_BANNER = 2;
        public static final int APP_LOCK_DIALOG = 3;
        public static final int APP_LOCK_UNLOCK = 4;
    }
}
