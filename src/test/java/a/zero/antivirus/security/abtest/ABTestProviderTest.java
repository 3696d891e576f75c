/*
 * Queries the A/B content provider through the Robolectric content resolver and checks three
 * things: the returned group is also written to shared preferences, a repeat query returns the
 * same value, and an upgrade-user query gets its own value.
 */
package a.zero.antivirus.security.abtest;

import com.welnero.components.WelneRoProvider;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The A/B group comes from the app's provider: drawn once, kept for every later query; an
 * upgrade user is never put in a group.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestProviderTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Builds the provider URI with isUpgradeUser set to 0 or 1 and returns the integer in the
     * group column of the first row. The assertions fail the test if the cursor has no row or the
     * value is null, and try-with-resources closes the cursor even then.
     */
    private int query(int upgradeUser) {
        Uri uri = Uri.parse("content://a.zero.antivirus.security.abtest/type?isUpgradeUser=" + upgradeUser);
        try (Cursor cursor = mApp.getContentResolver().query(uri, null, null, null, null)) {
            int column = cursor.getColumnIndex(WelneRoProvider.KEY_SP_AB_LOCAL_USER);
            assertTrue(cursor.moveToFirst());
            assertFalse(cursor.isNull(column));
            return cursor.getInt(column);
        }
    }

    @Test
    public void groupIsDrawnOnceAndKept() {
        int group = query(0);
        // The test window of ABTestConfig has passed: the user is outside it, and stays so.
        assertEquals(-2, group);
        assertEquals(group, mApp.getSharedPreferences("KEY_SP_AB_LOCAL_NAME", 0)
                .getInt(WelneRoProvider.KEY_SP_AB_LOCAL_USER, -1));
        assertEquals(group, query(0));
        // Passing 1 yields -3 instead of the stored -2, so the upgrade flag overrides the drawn
        // group even after one has been saved.
        assertEquals(-3, query(1));
    }
}
