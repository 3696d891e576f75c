/*
 * Drives the ad result page, the native ad manager, the premium feature screen and the in-app
 * billing helper under Robolectric, with no ad network or billing service reachable. Each screen
 * is built through setup(), and the main looper is drained so posted work has run before views and
 * preferences are checked. Premium behaviour follows the key_gp_out_of_data preference, which each
 * test writes before opening a screen or starting billing.
 */
package a.zero.antivirus.security.ad;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.billing.InAppBillingHelper;
import a.zero.antivirus.security.billing.PremiumStatusHelper;
import a.zero.antivirus.security.billing.activity.PremiumFunctionActivity;
import a.zero.antivirus.security.billing.util.IabResult;
import a.zero.antivirus.security.function.safebrowse.accessibility.SecurityAccessibilityManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.unbingad.AdFailedEvent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "task finished" page, the premium feature screen, the unpaid billing stand-in and
 * the no-fill ad stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceAdBillingTest {

    /**
     * Runs every task queued on the paused main looper, so posted callbacks and event deliveries
     * finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Creates, starts and resumes the activity from the intent, then drains the looper so anything
     * the screen posts while loading has settled before its views are read.
     */
    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void finishedPageShowsEachEntranceResult() {
        Application app = RuntimeEnvironment.getApplication();
        // Entrance 28 with free_memory_size 2560 shows the title 2.5 MB, so the extra is divided
        // by 1024 once: 2560 / 1024 = 2.5.
        Intent boost = CommonAdActivity.getStartIntent(app, 28).putExtra("free_memory_size", 2560L);
        Activity page = open(CommonAdActivity.class, boost);
        assertEquals("2.5 MB", text(page, R.id.tv_ad_common_title));
        assertEquals(app.getString(R.string.memory_finish_fly_boosted_desc), text(page, R.id.tv_ad_common_desc));

        // Without free_memory_size the same entrance falls back to the no-running-app description.
        page = open(CommonAdActivity.class, CommonAdActivity.getStartIntent(app, 28));
        assertEquals(app.getString(R.string.memory_finish_no_running_app), text(page, R.id.tv_ad_common_desc));

        // extend_time 90 on entrance 362 shows as 1.5 hours (90 / 60), so the extra is read as
        // minutes.
        page = open(CommonAdActivity.class, CommonAdActivity.getStartIntent(app, 362).putExtra("extend_time", 90));
        assertEquals("1.5 " + app.getString(R.string.battery_saver_hours), text(page, R.id.tv_ad_common_title));
        assertEquals(app.getString(R.string.battery_saver_extended), text(page, R.id.tv_ad_common_desc));

        page = open(CommonAdActivity.class, CommonAdActivity.getStartIntent(app, 361).putExtra("no-virus", true));
        assertEquals(app.getString(R.string.finish_no_threads), text(page, R.id.tv_ad_common_desc));
        // No ad network: the slot stays empty and the page stays open.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.ly_ad_common_holder)).getChildCount());
        assertFalse(page.isFinishing());
    }

    public static class FailRecorder {
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onFail(AdFailedEvent event) {
            ids.add(event.id);
        }
    }

    @Test
    public void adRequestEndsWithoutFill() {
        FailRecorder recorder = new FailRecorder();
        // The recorder is registered before the request and unregistered only after the looper is
        // drained, so a failure posted to the main looper is still received.
        MainApplication.getGlobalEventBus().register(recorder);
        ScanFinishNativeAdManager.getInstance().requestAd(361);
        idle();
        MainApplication.getGlobalEventBus().unregister(recorder);
        assertTrue(recorder.ids.contains(361));
        assertFalse(ScanFinishNativeAdManager.getInstance().hasAd(361));
    }

    @Test
    public void premiumScreenOpensForEachEntryAndSwitchFollowsPremium() {
        Application app = RuntimeEnvironment.getApplication();
        // Entries 1 to 4 are each opened once, and the screen must not finish itself for any of
        // them.
        for (int entry = 1; entry <= 4; entry++) {
            Activity screen = open(PremiumFunctionActivity.class, new Intent(app, PremiumFunctionActivity.class)
                    .putExtra(PremiumFunctionActivity.KEY_EXTRA, entry));
            assertFalse("entry " + entry, screen.isFinishing());
        }
        SharedPreferencesManager prefs = LauncherModel.getInstance().getSharedPreferencesManager();
        Intent safeBrowse = new Intent(app, PremiumFunctionActivity.class)
                .putExtra(PremiumFunctionActivity.KEY_EXTRA, PremiumFunctionActivity.ENTER_SAFE_BROWSE);

        // With -1 the user is not premium, and tapping the safe-browse switch leaves safe browsing
        // off.
        prefs.commitInt("key_gp_out_of_data", -1);
        LauncherModel.getInstance().getSecuritySettingManager().setSafeBrowsing(false);
        Activity screen = open(PremiumFunctionActivity.class, safeBrowse);
        screen.findViewById(R.id.premium_function_switch).performClick();
        assertFalse(LauncherModel.getInstance().getSecuritySettingManager().getSafeBrowsing());

        // With 1 and the accessibility service marked enabled, the cover is shown until the switch
        // is tapped. The tap turns safe browsing on and hides the cover.
        prefs.commitInt("key_gp_out_of_data", 1);
        SecurityAccessibilityManager.getInstance().setAccessibilityServiceEnable(true);
        screen = open(PremiumFunctionActivity.class, safeBrowse);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.premium_function_cover).getVisibility());
        screen.findViewById(R.id.premium_function_switch).performClick();
        assertTrue(LauncherModel.getInstance().getSecuritySettingManager().getSafeBrowsing());
        assertEquals(View.GONE, screen.findViewById(R.id.premium_function_cover).getVisibility());
    }

    @Test
    public void billingIsUnavailableAndLeavesTheUserUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the store package in the shadow package manager so the store app counts as
        // installed. Setup must still report failure because no billing service answers.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
        SharedPreferencesManager prefs = LauncherModel.getInstance().getSharedPreferencesManager();
        prefs.commitInt("key_gp_out_of_data", -1);

        final List<Integer> results = new ArrayList<>();
        InAppBillingHelper helper = new InAppBillingHelper();
        // The init listener receives the setup result code, and the first code reported must be 3.
        helper.init(app, (result, inventory) -> results.add(result));
        idle();
        assertEquals(3, (int) results.get(0));

        final List<IabResult> purchases = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A purchase attempt on the same helper must fail and must leave key_gp_out_of_data at -1
        // and the user non-premium.
        helper.doPurchase(activity, InAppBillingHelper.SKU_MONTHLY, (result, info) -> purchases.add(result));
        idle();
        assertTrue(purchases.get(0).isFailure());
        assertEquals(-1, prefs.getInt("key_gp_out_of_data", -1));
        assertFalse(PremiumStatusHelper.getInstance().isPremium());
    }
}
