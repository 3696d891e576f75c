/*
 * Writes booleans to the module's own preferences file through one editor kept between calls. Puts
 * are batched until apply, and the single instance is shared by every caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The number block module's own preferences: an editor is opened with edit(), filled with the put
 * calls and written with apply().
 */
public class PreferenceUtil {
    private static final String PREFS_NAME = "number_block_prefs";
    private static PreferenceUtil sInstance;

    private final SharedPreferences mPreferences;
    /**
     * Shared by all callers: puts from different callers before an apply go out together, and
     * edit() drops any puts not yet applied.
     */
    private SharedPreferences.Editor mEditor;

    private PreferenceUtil(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceUtil(context);
        }
        return sInstance;
    }

    public PreferenceUtil edit() {
        mEditor = mPreferences.edit();
        return this;
    }

    public PreferenceUtil putBoolean(String key, boolean value) {
        // A put without a prior edit() opens the editor itself.
        if (mEditor == null) {
            edit();
        }
        mEditor.putBoolean(key, value);
        return this;
    }

    public void apply() {
        if (mEditor != null) {
            mEditor.apply();
            // Cleared, so the next put starts a new editor; apply with nothing pending does
            // nothing, and the disk write happens in the background.
            mEditor = null;
        }
    }
}
