/*
 * Checks that each entry on the home screen starts its own screen, and that the Memory Boost tile
 * reports what the running apps would free. startHome stores consent, grants permissions and
 * builds Main2Activity before every test. assertOpensAfter first drains the activities the home
 * screen started by itself. It then runs the action, idles the main looper and compares the next
 * started component with the expected class. row finds a bottom-sheet row by its title text, so
 * the rows are found by what they say and not by their position.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.PushActivity;
import a.zero.antivirus.security.R;
import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.applock.activity.AppLockActivity;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.boost.BoostDataProvider;
import a.zero.antivirus.security.function.boost.activity.BoostContentListActivity;
import a.zero.antivirus.security.function.menu.activity.MenuFeedbackActivity;
import a.zero.antivirus.security.function.menu.activity.SecurityMenuSettingActivity;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxSettingsActivity;
import a.zero.antivirus.security.function.scan.FullDiskScanActivity;
import a.zero.antivirus.security.function.scan.permission.PermissionScanActivity;
import a.zero.antivirus.security.function.wifi.WifiScanActivity;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.util.SpUtils;
import a.zero.antivirus.security.util.preferences.IPreferencesIds;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: the title bar, the bottom sheet's tiles and its rows each open their function;
 * the Memory Boost tile shows what the running apps would free.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    /**
     * The shadow application records every started activity, and the helpers read those records
     * back.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    private void assertOpens(Class<? extends Activity> expected, View entry) {
        assertOpensAfter(expected, entry::performClick);
    }

    private void assertOpensAfter(Class<? extends Activity> expected, Runnable action) {
        // Draining the queue first means the intent checked below can only come from the action
        // under test.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // drop what the home screen started by itself
        }
        action.run();
        // Idling runs anything the click posted to the main thread, so starts that are deferred by
        // a handler are counted too.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("nothing started for " + expected.getSimpleName(), started);
        // Only the class name of the target component is compared, so the intent's extras and
        // flags may vary.
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    /**
     * Scans the container's direct children and compares each child's title text with the resolved
     * string. The first row that matches is returned. Every child is assumed to hold a
     * main_bottom_item_title view, and a title that never matches ends in an AssertionError.
     */
    private static View row(Activity home, int titleRes) {
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.fragment_bottom_sheet_container);
        String title = home.getString(titleRes);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView rowTitle = (TextView) rows.getChildAt(i).findViewById(R.id.main_bottom_item_title);
            if (title.contentEquals(rowTitle.getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private ActivityController<Main2Activity> startHome() {
        // With consent already stored, this path opens the home screen without the consent screen.
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean(IPreferencesIds.KEY_AGREE_PRIVACY, true);
        // The first-entry flag is stored as false before the home screen reads it during startup.
        SpUtils.obtain().save("first_enter_main_auto_scan", false);
        // Granting these permissions up front keeps permission requests out of the home screen's
        // startup.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() runs create, start and resume, and the idle after it drains what those steps
        // posted.
        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void titleTilesAndRowsOpenTheirFunctions() {
        Activity home = startHome().get();

        assertOpens(SecurityMenuSettingActivity.class, home.findViewById(R.id.main_title_setting));
        assertOpens(MenuFeedbackActivity.class, home.findViewById(R.id.main_title_feedback));
        assertOpens(AppLockPreActivity.class, home.findViewById(R.id.fragment_main_bottom_peek_applock));
        assertOpens(FullDiskScanActivity.class, home.findViewById(R.id.fragment_main_bottom_peek_deep));
        assertOpens(BoostContentListActivity.class, home.findViewById(R.id.fragment_main_bottom_peek_memory_boost));
        assertOpens(WifiScanActivity.class, home.findViewById(R.id.fragment_main_bottom_peek_wifi));
        assertOpens(NotificationBoxSettingsActivity.class, row(home, R.string.drawer_item_notification_manager));
        assertOpens(PermissionScanActivity.class, row(home, R.string.premium_guide_new_detail_title3));
        assertOpens(AppLockPreActivity.class, row(home, R.string.premium_guide_new_detail_title4));
        // Besides opening the app-lock screen, the last row must also have raised the static flag
        // AppLockActivity.sGotoIntruder.
        assertTrue(AppLockActivity.sGotoIntruder);
    }

    /** the system's per-process memory, which Robolectric doesn't report: 100 MB of PSS a process */
    @Implements(ActivityManager.class)
    public static class ShadowPssActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Each pid gets dalvikPss 100 * 1024 KB, which is 100 MB, so the result depends only
            // on how many processes are asked about.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 100 * 1024;
            }
            return infos;
        }
    }

    @Test
    @Config(shadows = ShadowPssActivityManager.class)
    public void memoryBoostTileShowsTheRunningAppsFreeableMemory() throws Exception {
        RunningApps.install(mApp, "com.example.game", "Game");
        RunningApps.install(mApp, "com.example.chat", "Chat");
        RunningApps.run(mApp, "com.example.game", "com.example.chat");
        // the memory readers as a fresh app start makes them, on this test's ActivityManager
        // (singletons outlive a Robolectric test)
        for (Class<?> reader : new Class<?>[] { BoostDataProvider.class, ProcessManager.class }) {
            Field single = reader.getDeclaredField("sInstance");
            single.setAccessible(true);
            // set(null, null) clears a static field, so the next reader is built against the
            // shadowed ActivityManager.
            single.set(null, null);
        }
        Activity home = startHome().get();
        TextView tips = home.findViewById(R.id.fragment_main_bottom_peek_memory_boost_tips);
        // Polls at most 200 times with 20 ms sleeps, about 4 seconds. Sleeping lets background
        // work go on, and idling delivers what it posts to the main thread.
        for (int i = 0; i < 200 && tips.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two running apps at 100 MB each from the shadow give 200 MB, shown as "200MB".
        assertEquals("200MB", tips.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_main_bottom_peek_memory_boost_icons_layout).getVisibility());
        // the closed panel shows its whole peek row from the start
        int[] at = new int[2];
        tips.getLocationInWindow(at);
        // The bottom edge of tips, its y position in the window plus its height, must fit inside
        // the decor view's height.
        assertTrue(at[1] + tips.getHeight() <= home.getWindow().getDecorView().getHeight());
    }

    @Test
    public void notificationsAndPushesLandOnTheScreenTheyName() {
        ActivityController<Main2Activity> home = startHome();
        // newIntent hands each intent to the running home activity, the way a notification tap
        // reaches an existing task.
        assertOpensAfter(PirateCheckActivity.class, () -> home.newIntent(new Intent(MainActivity.ACTION_NOTIFY_VIRUS)));
        assertOpensAfter(FullDiskScanActivity.class, () -> home.newIntent(new Intent()
                .putExtra("key_where_from", "key_from_remind_scan").putExtra("key_from_remind_scan", 104)));
        assertOpensAfter(AppLockPreActivity.class, () -> home.newIntent(new Intent().putExtra("applock-notification", true)));
        // A PushActivity opened with the "scan" action must route back to the home screen.
        assertOpensAfter(Main2Activity.class, () -> Robolectric.buildActivity(PushActivity.class,
                new Intent(mApp, PushActivity.class).putExtra("intent_action", "scan")).setup());
    }
}
