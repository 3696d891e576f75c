package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.menu.activity.AboutActivity;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The title bar of a screen hands its back arrow to the screen, which then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTitleTest {

    @Test
    public void backArrowClosesTheScreen() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View extra = activity.findViewById(R.id.common_title_main_extra_btn);
        // No icon given, so the extra button stays hidden.
        assertEquals(View.GONE, extra.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.common_title_back_and_text).performClick();
        assertTrue(activity.isFinishing());
    }
}
