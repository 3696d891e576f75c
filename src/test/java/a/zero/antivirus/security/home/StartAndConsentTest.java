/*
 * Follows the app start from the launcher intent through the consent gate. MainActivity starts
 * PrivacyActivity while consent is not stored. Agreeing stores the consent and starts
 * Main2Activity, and both of the earlier screens finish. Leaving without agreeing starts nothing
 * and closes MainActivity. With consent stored, MainActivity waits about a second and then
 * forwards its intent extras to Main2Activity. Because the privacy-scan monitor is one per
 * process, tearDown stops it after every test.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.scan.privacyscan.PrivacyScanAppMonitor;
import a.zero.antivirus.security.privacy.PrivacyActivity;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.util.preferences.IPreferencesIds;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: a new user gets the consent screen and agreeing enters the home screen; a user who
 * agreed goes from the splash to the home screen with the launch intent's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndConsentTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The launcher intent gives MainActivity the same intent a tap on the app icon would.
     */
    private static Intent launchIntent(Application app) {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstStartShowsConsentAndAgreeingEntersHome() {
        // Each test begins with no consent stored, and the first test depends on that.
        assertFalse(PrivacyHelper.isAgreePrivacy());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launchIntent(mApp)).setup();

        // The first activity MainActivity starts is the consent screen, and its intent is reused
        // to build that screen.
        Intent consent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), consent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, consent).setup().get();
        privacy.findViewById(R.id.privacy_agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrivacyHelper.isAgreePrivacy());
        assertTrue(privacy.isFinishing());
        assertEquals(Main2Activity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // Agreeing closes the consent screen and also finishes MainActivity, so only the home
        // screen is left.
        assertTrue(main.get().isFinishing());
    }

    @After
    public void tearDown() {
        // The monitor is one per process: a test that agreed leaves it started.
        PrivacyScanAppMonitor.getInstance().endMonitor();
    }

    @Test
    public void theHourlyPrivacyScanIsSetOnlyOnceTheUserAgrees() throws Exception {
        Robolectric.buildActivity(MainActivity.class, launchIntent(mApp)).setup();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        // Waiting for global data loading first means the missing alarm below cannot be blamed on
        // loading that is still running.
        while (!LauncherModel.getInstance().isGlobalDataLoadingDone()) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Before agreeing, no hourly privacy-scan alarm may be set.
        assertNull(RunningApps.privacyAlarm(mApp));

        privacy.findViewById(R.id.privacy_agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(RunningApps.privacyAlarm(mApp));
    }

    @Test
    public void leavingConsentWithoutAgreeingClosesTheApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launchIntent(mApp)).setup();
        Intent consent = shadowOf(mApp).getNextStartedActivity();
        // The consent screen is taken down without its agree button ever being clicked.
        Robolectric.buildActivity(PrivacyActivity.class, consent).setup().pause().stop().destroy();
        assertFalse(PrivacyHelper.isAgreePrivacy());
        assertTrue(main.get().isFinishing());
        // After a refusal nothing else starts, so the app ends.
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void laterStartGoesFromSplashToHomeWithTheNotificationExtras() {
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean(IPreferencesIds.KEY_AGREE_PRIVACY, true);
        Intent notification = new Intent(mApp, MainActivity.class).putExtra("scan-virus", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, notification).setup();
        // Nothing starts at once, because the splash delays the hand-off.
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());

        // Moving the main looper's clock forward by one second releases the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        // The extra from the launch intent reaches the home screen unchanged.
        assertTrue(home.getBooleanExtra("scan-virus", false));
        assertTrue(main.get().isFinishing());
    }
}
