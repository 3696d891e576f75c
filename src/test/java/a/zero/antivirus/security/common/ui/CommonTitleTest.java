/*
 * Opens the About screen and taps both buttons of its shared title bar. The extra button must
 * start a share chooser without closing the screen, and the back arrow must then finish it.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.menu.activity.AboutActivity;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The title bar of a screen hands its back arrow (the screen closes) and its extra button (About
 * shares the app) to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTitleTest {

    @Test
    public void backArrowClosesTheScreen() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View extra = activity.findViewById(R.id.common_title_main_extra_btn);
        // About gives the extra button its share icon; a tap offers the share sheet.
        assertEquals(View.VISIBLE, extra.getVisibility());
        extra.performClick();
        // getNextStartedActivity returns the intent Robolectric recorded as started by the screen,
        // so the chooser action shows the share sheet was requested.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        // The back tap comes last, after the share check, because it finishes the screen.
        activity.findViewById(R.id.common_title_back_and_text).performClick();
        assertTrue(activity.isFinishing());
    }
}
