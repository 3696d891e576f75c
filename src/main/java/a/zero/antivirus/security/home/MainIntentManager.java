/*
 * Wraps an intent sent to the home screen and answers where it came from and which jump type it
 * asks for.
 */
package a.zero.antivirus.security.home;

import android.content.Intent;

/**
 * Reads where an intent to the home screen comes from (extra "key_where_from") and the jump type
 * its sender put under that source's key.
 */
public class MainIntentManager {
    private static final String KEY_WHERE_FROM = "key_where_from";

    private final Intent mIntent;

    public MainIntentManager(Intent intent) {
        mIntent = intent;
    }

    public boolean isFrom(String from) {
        // A null source never matches, and neither does an intent without the extra.
        return from != null && from.equals(mIntent.getStringExtra(KEY_WHERE_FROM));
    }

    /**
     * -1 when the intent carries no jump type under this key.
     */
    public int getJumpType(String key) {
        return mIntent.getIntExtra(key, -1);
    }
}
