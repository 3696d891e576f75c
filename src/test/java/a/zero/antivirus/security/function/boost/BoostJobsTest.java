/*
 * Runs the memory-boost screens and the low-memory notice under Robolectric, with a game and a
 * chat app marked as running by setUp. groups() reads the boost list back as text. Tests follow
 * each started intent by building the next activity from it and check kills through the shadow
 * activity manager. The last test resets a listener singleton through reflection, drives it with a
 * screen-on event and reads the notice from the shadow notification manager.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.function.batterysaver.BatterySaverAnalyzingActivity;
import a.zero.antivirus.security.function.boost.activity.AddToBoostIgnoreListActivity;
import a.zero.antivirus.security.function.boost.activity.BoostContentListActivity;
import a.zero.antivirus.security.function.boost.bean.BoostContentListGroupBean;
import a.zero.antivirus.security.function.boost.bean.BoostContentListItemBean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static a.zero.antivirus.security.RunningApps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Memory boost: the list of running apps, boosting, the 90 s shortcut, the ignore list, the
 * low-memory notice.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostJobsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ShadowActivityManager mAm;

    @Before
    public void setUp() {
        RunningApps.installAdded(mApp, "com.example.game", "Game");
        RunningApps.installAdded(mApp, "com.example.chat", "Chat");
        mAm = RunningApps.run(mApp, "com.example.game", "com.example.chat");
    }

    /** group title -> package names, as the boost list shows them */
    private static List<String> groups(Activity activity) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.boost_content_listview))
                .getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            BoostContentListGroupBean group = (BoostContentListGroupBean) adapter.getGroup(g);
            // One string per group, such as "Recommended to stop: com.example.game+", with each
            // child marked "+" when checked and "-" otherwise.
            StringBuilder row = new StringBuilder(group.getTitle()).append(':');
            for (BoostContentListItemBean item : group.getChildren()) {
                row.append(' ').append(item.getPackageName()).append(item.isChecked() ? "+" : "-");
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private Activity openBoostList() {
        Activity list = Robolectric.buildActivity(BoostContentListActivity.class).setup().get();
        // Up to 100 rounds of idle(100) until the list has groups. It returns even if the list
        // stays empty, leaving the caller's assert to fail.
        for (int i = 0; i < 100 && groups(list).isEmpty(); i++) {
            idle(100);
        }
        return list;
    }

    @Test
    public void boostListBoostsTheRecommendedAppsThenShortcutsForNinetySeconds() {
        // Ignoring chat before the list opens puts it in the Ignored group, unchecked.
        LauncherModel.getInstance().getBoostIgnoreListManager().addToBoostIgnoreList("com.example.chat");

        Activity list = openBoostList();
        assertEquals(Arrays.asList("Recommended to stop: com.example.game+", "Ignored: com.example.chat-"), groups(list));

        list.findViewById(R.id.boost_content_boost_btn).performClick();
        Intent boost = shadowOf(list).getNextStartedActivity();
        assertEquals(BoostMainActivity.class.getName(), boost.getComponent().getClassName());
        // The default is -1 here and -2 when the result is read, so two missing extras can't pass
        // the equality check below.
        long toFree = boost.getLongExtra("extend_memory_size", -1);

        Activity main = Robolectric.buildActivity(BoostMainActivity.class, boost).setup().get();
        // Building BoostMainActivity is enough for game to be the last package passed to
        // killBackgroundProcesses.
        assertEquals("com.example.game", mAm.getBackgroundPackage());
        idle(12000);
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonAdActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(toFree, result.getLongExtra("free_memory_size", -2));

        // a second boost within 90 s goes straight to the result page, which says there was nothing to boost
        Activity again = Robolectric.buildActivity(BoostContentListActivity.class).setup().get();
        // Within the 90 s the list screen starts CommonAdActivity at once instead of listing apps.
        Intent shortcut = shadowOf(again).getNextStartedActivity();
        assertEquals(CommonAdActivity.class.getName(), shortcut.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CommonAdActivity.class, shortcut).setup().get();
        assertEquals(mApp.getString(R.string.memory_finish_no_running_app),
                ((TextView) page.findViewById(R.id.tv_ad_common_desc)).getText().toString());
    }

    @Test
    public void appAddedOnTheIgnoreScreenLeavesTheRecommendedGroupAndPersists() {
        // Waits until AppManager has an entry for game before the ignore screen opens.
        for (int i = 0; i < 100 && AppManager.getInstance().getAppItemInfo("com.example.game") == null; i++) {
            idle(100);
        }
        Activity add = Robolectric.buildActivity(AddToBoostIgnoreListActivity.class).setup().get();
        ListView apps = add.findViewById(R.id.listView);
        int row = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if ("com.example.game".equals(((a.zero.antivirus.security.app.bean.AppItemInfo) apps.getAdapter().getItem(i)).getPackageName())) {
                row = i;
            }
        }
        // Clicks the action button of the row holding game.
        apps.getAdapter().getView(row, null, apps).findViewById(R.id.app_action_button).performClick();

        // A new BoostIgnoreListManager reads the stored list. Reopening the boost list must then
        // show chat recommended and game ignored.
        assertTrue(new BoostIgnoreListManager(LauncherModel.getInstance().getDataProvider(), mApp)
                .isInBoostIgnoreList("com.example.game"));
        assertEquals(Arrays.asList("Recommended to stop: com.example.chat+", "Ignored: com.example.game-"),
                groups(openBoostList()));
    }

    @Test
    public void lowFreeMemoryAtScreenOnRaisesTheNoticeThatOpensTheAnalysis() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 100 MiB free of 1 GiB, just under 10 % free.
        memory.availMem = 100L * 1024 * 1024;
        memory.totalMem = 1024L * 1024 * 1024;
        mAm.setMemoryInfo(memory);
        // remote config turns the notice on
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_remote_memory_boost_notify_enable_buy", true);
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_remote_memory_boost_notify_enable_non_buy", true);
        // the listener as a fresh app start makes it (singletons outlive a Robolectric test); it
        // starts once the app's start has set up the ad engine
        java.lang.reflect.Field single = BoostNotificationListener.class.getDeclaredField("sInstance");
        single.setAccessible(true);
        single.set(null, null);
        BoostNotificationListener.getInstance(mApp);
        // Up to 100 rounds of idle(50) for AdManager to report it is inited before the screen-on
        // event is posted.
        for (int i = 0; i < 100 && !a.zero.antivirus.security.ad.AdManager.isInited(); i++) {
            idle(50);
        }
        // The screen-on arrives as an event on the global bus, not as a system broadcast.
        MainApplication.getGlobalEventBus().post(new ScreenOnOrOffEvent(true));
        idle(200);

        Notification notice = shadowOf((NotificationManager) mApp.getSystemService(NotificationManager.class))
                .getNotification(107);
        assertNotNull(notice);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // The notice's tap opens the battery analysis screen, not the boost list.
        assertEquals(BatterySaverAnalyzingActivity.class.getName(), tap.getComponent().getClassName());
    }
}
