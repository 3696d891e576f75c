/*
 * Robolectric tests drive the battery saver screens from start to finish. setUp installs two apps,
 * marks them running, and keeps the shadow activity manager so a test can see which package the
 * saving sent to the background. analyse starts the analyzing screen and advances the main looper
 * until that screen launches the saver, and rows turns the saver's expandable list into
 * "package+checked" strings. The battery helper sends sticky ACTION_BATTERY_CHANGED broadcasts
 * that drive the low-battery notification and the drain overlay window, and every test moves the
 * screens forward only by idling the looper.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.batterysaver.addtobatteryignore.AddToBatteryIgnoreListActivity;
import a.zero.antivirus.security.function.batterysaver.batteryignore.BatteryIgnoreListActivity;
import a.zero.antivirus.security.function.batterysaver.batteryignore.BatteryIgnoreListManager;
import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static a.zero.antivirus.security.RunningApps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Battery saver: the analysis, saving, its ignore list, the low-battery notice.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverJobsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by each setUp from RunningApps.run. The first test reads getBackgroundPackage from it to
     * learn which app the saving killed.
     */
    private ShadowActivityManager mAm;

    @Before
    public void setUp() {
        RunningApps.installAdded(mApp, "com.example.video", "Video");
        RunningApps.installAdded(mApp, "com.example.maps", "Maps");
        mAm = RunningApps.run(mApp, "com.example.video", "com.example.maps");
    }

    /**
     * Walks every group and every child of the saver list's adapter, casting each child to
     * PowerSavingBean and adding "+" for checked or "-" for unchecked. A checked video row and an
     * unchecked maps row give ["com.example.video+", "com.example.maps-"], and an empty adapter
     * gives an empty list.
     */
    private static List<String> rows(Activity activity) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.file_category_video_listview))
                .getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                PowerSavingBean bean = (PowerSavingBean) adapter.getChild(g, c);
                rows.add(bean.getPackageName() + (bean.isChecked() ? "+" : "-"));
            }
        }
        return rows;
    }

    /**
     * Polls at most 150 times with 100 ms of looper time each, so the analysis has up to 15
     * simulated seconds to start its next screen. The test fails if nothing starts or if the
     * started screen is not BatterySaverActivity.
     */
    private Activity analyse() {
        Activity analyzing = Robolectric.buildActivity(BatterySaverAnalyzingActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 150 && next == null; i++) {
            idle(100);
            next = shadowOf(analyzing).getNextStartedActivity();
        }
        assertNotNull("analysis done", next);
        assertEquals(BatterySaverActivity.class.getName(), next.getComponent().getClassName());
        // The saver is built from the started intent itself, so any extras the analysis attached
        // reach it. The extra 500 ms lets it settle before rows reads the list.
        Activity saver = Robolectric.buildActivity(BatterySaverActivity.class, next).setup().get();
        idle(500);
        return saver;
    }

    @Test
    public void analysisListsDrainingAppsAndSavingKillsTheCheckedOnes() {
        // Maps goes on the ignore list before the analysis runs, so it must appear unchecked while
        // video, which is not ignored, appears checked.
        LauncherModel.getInstance().getBatteryIgnoreListManager().addToBatteryIgnoreList("com.example.maps");

        Activity saver = analyse();
        assertEquals(Arrays.asList("com.example.video+", "com.example.maps-"), rows(saver));
        String minutes = ((TextView) saver.findViewById(R.id.clean_main_top_number)).getText().toString();
        // The message argument shows the raw text if the number is not positive.
        assertTrue(minutes, Double.parseDouble(minutes) > 0);

        saver.findViewById(R.id.battery_save_btn).performClick();
        Intent boosting = shadowOf(saver).getNextStartedActivity();
        assertEquals(BatterySaverBoostingActivity.class.getName(), boosting.getComponent().getClassName());
        // The -1 default marks a missing extra, so the next check fails if extend_time is absent.
        int extend = boosting.getIntExtra("extend_time", -1);
        assertTrue(extend > 0);

        Activity saving = Robolectric.buildActivity(BatterySaverBoostingActivity.class, boosting).setup().get();
        // Once the boosting screen is built, the last package sent to the background is the
        // checked video app.
        assertEquals("com.example.video", mAm.getBackgroundPackage());
        // Five seconds of looper time let the boosting screen open the common result page, which
        // must carry the same extend_time value.
        idle(5000);
        Intent result = shadowOf(saving).getNextStartedActivity();
        assertEquals(CommonAdActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(extend, result.getIntExtra("extend_time", -1));
    }

    @Test
    public void coverLeavesItsGreenOnceTheSavingReachesTheMiddleLevel() {
        // five checked apps give at least 5 x 3 minutes, the middle level's 15
        RunningApps.installAdded(mApp, "com.example.chat", "Chat");
        RunningApps.installAdded(mApp, "com.example.music", "Music");
        RunningApps.installAdded(mApp, "com.example.game", "Game");
        // All five apps are marked running. The mAm stored by setUp is not used in this test.
        RunningApps.run(mApp, "com.example.video", "com.example.maps", "com.example.chat", "com.example.music", "com.example.game");

        Activity saver = analyse();
        idle(1600);
        // After a further 1600 ms the header background must differ from the starting colour
        // 0xFF8CC152.
        assertNotEquals(0xFF8CC152, ((ColorDrawable) saver.findViewById(R.id.file_category_video_main_top).getBackground()).getColor());
    }

    @Test
    public void ignoreListScreensAddAndRemoveAppsPersistently() {
        // Waits up to 100 rounds of 100 ms until AppManager returns info for the video app, so the
        // add screen has it to list.
        for (int i = 0; i < 100 && AppManager.getInstance().getAppItemInfo("com.example.video") == null; i++) {
            idle(100);
        }
        Activity add = Robolectric.buildActivity(AddToBatteryIgnoreListActivity.class).setup().get();
        idle(200);
        ListView apps = add.findViewById(R.id.listView);
        // Finds the video row and clicks the action button on a freshly inflated row view (null
        // convertView). If video is missing, nothing is clicked and the next assertion fails.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if ("com.example.video".equals(((AppItemInfo) apps.getAdapter().getItem(i)).getPackageName())) {
                apps.getAdapter().getView(i, null, apps).findViewById(R.id.app_action_button).performClick();
                break;
            }
        }
        // The check goes through a separate BatteryIgnoreListManager over the launcher's data
        // provider, so it sees stored state rather than the screen's own instance.
        assertTrue(new BatteryIgnoreListManager(LauncherModel.getInstance().getDataProvider(), mApp)
                .isInBatteryIgnoreList("com.example.video"));

        Activity list = Robolectric.buildActivity(BatteryIgnoreListActivity.class).setup().get();
        ListView ignored = list.findViewById(R.id.listView);
        // row 0 is the tip header
        assertEquals(2, ignored.getAdapter().getCount());
        assertEquals("com.example.video", ((AppItemInfo) ignored.getAdapter().getItem(1)).getPackageName());
        // Clicking the action button on the video row removes it from the ignore list.
        ignored.getAdapter().getView(1, null, ignored).findViewById(R.id.app_action_button).performClick();
        assertFalse(new BatteryIgnoreListManager(LauncherModel.getInstance().getDataProvider(), mApp)
                .isInBatteryIgnoreList("com.example.video"));
        // the emptied list's tip speaks of battery saving
        assertEquals(mApp.getString(R.string.tip_battery_ignore_list_appadd), ((TextView) ignored.getAdapter()
                .getView(0, null, ignored).findViewById(R.id.common_listview_tip)).getText().toString());
    }

    private void battery(int level, boolean charging) {
        // The level is out of a scale of 100, so it reads as a percentage. Charging sets AC
        // plugged with charging status, otherwise unplugged with discharging status.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        intent.putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING
                : BatteryManager.BATTERY_STATUS_DISCHARGING);
        // A sticky broadcast also reaches receivers that register later, and the 100 ms idle lets
        // queued deliveries run.
        mApp.sendStickyBroadcast(intent);
        idle(100);
    }

    @Test
    public void lowBatteryRaisesTheNoticeOnceADay() {
        NotificationManager nm = (NotificationManager) mApp.getSystemService(NotificationManager.class);

        // the first reading after the start: charging, well above the threshold
        battery(80, true);
        idle(3000);
        // A charging reading at 80% must not raise notification 29.
        assertNull(shadowOf(nm).getNotification(29));

        battery(24, false);
        idle(3000);
        Notification notice = shadowOf(nm).getNotification(29);
        assertNotNull(notice);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // The check only looks for the class name anywhere in the extras' string form, and the
        // message shows the extras on failure.
        assertTrue(String.valueOf(tap.getExtras()), String.valueOf(tap.getExtras()).contains("BatterySaverAnalyzingActivity"));

        // once a day
        nm.cancel(29);
        // The delete event for id 29 on the global bus follows the cancel. A later reading of 23%
        // must then leave notification 29 unposted.
        MainApplication.getGlobalEventBus().post(new a.zero.antivirus.security.eventbus.event.OnNotificationDeleteEvent(0, 0, 29));
        battery(23, false);
        idle(3000);
        assertNull(shadowOf(nm).getNotification(29));
    }

    @Test
    public void fastDropRaisesTheDrainWindow() {
        // Granting the overlay permission lets the app add its window through the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        // the window's endless animations would otherwise render frame after frame without end
        ShadowChoreographer.setPaused(true);
        // The shadow window manager is extracted so the test can list the views added to it.
        ShadowWindowManagerImpl wm = Shadow.extract(mApp.getSystemService(WindowManager.class));
        battery(80, false);
        battery(78, false);
        // A drop from 80 to 78 adds no BatterySavePopLayout.
        assertFalse(wm.getViews().stream().anyMatch(v -> v instanceof BatterySavePopLayout));
        battery(74, false);
        // Continuing down to 74 must leave an attached BatterySavePopLayout among the window
        // manager's views.
        assertTrue(wm.getViews().stream().anyMatch(v -> v instanceof BatterySavePopLayout && v.isAttachedToWindow()));
    }
}
