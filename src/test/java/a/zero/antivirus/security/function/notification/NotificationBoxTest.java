/*
 * Robolectric tests of the notification box and the guard service's ongoing notification. Each box
 * test installs a user app by broadcast and may give the box listener service access and feed it
 * posted notifications. It then checks the stored rows, the summary notification, the list
 * activity and the settings activity. Every helper works on the one Application from
 * RuntimeEnvironment. waitFor keeps advancing the main looper so that queued and background work
 * can finish before the next assertion. The last test clicks the ongoing notification's areas,
 * switches the notification off in the security settings, and hands the resulting command back to
 * the same service.
 */
package a.zero.antivirus.security.function.notification;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.function.menu.activity.SecurityMenuSettingActivity;
import a.zero.antivirus.security.function.menu.bean.SecuritySettingItemDataBean;
import a.zero.antivirus.security.function.menu.bean.SecuritySettingItemType;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxManager;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxService;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxSettingsActivity;
import a.zero.antivirus.security.function.notification.notificationbox.activity.BaseNotificationBoxActivity;
import a.zero.antivirus.security.function.notification.notificationbox.activity.NotificationBoxActivity;
import a.zero.antivirus.security.function.notification.notificationbox.data.NotificationBoxDataManager;
import a.zero.antivirus.security.function.wifi.WifiScanActivity;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.service.GuardService;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notification box and the ongoing notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBoxTest {
    /**
     * Package that posts the test notifications. The settings list shows it under the label
     * "Chat", which is how its row is found.
     */
    private static final String CHAT = "com.example.chat";
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Installs a user app the way the system announces it, so the app list knows it. */
    private void install(String pkg, String label) throws Exception {
        RunningApps.install(mApp, pkg, label);
        // The app list is only expected to know the package once this added broadcast, carrying a
        // "package:" data URI, has been handled.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // That handling is not finished when sendBroadcast returns, so the test polls until
        // AppManager reports the package.
        waitFor("app list", () -> AppManager.getInstance().isAppExist(pkg));
    }

    /**
     * Each round first idles the main looper for 100 ms of simulated time, then checks the
     * condition, then sleeps 20 ms of real time so other threads can progress. The deadline is 10
     * seconds of wall-clock time, after which the test fails with "timed out waiting for " plus
     * what. A condition that is already true still costs one idle round, and an exception from the
     * condition ends the test.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text starts with the
     * given text, or null. Because it matches a prefix, "Hello" finds "Hello : Lunch at noon?".
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A chat message whose tap opens the Wi-Fi screen (any activity of the app will do), built the
     * usual way (title and text, no view of its own) or with its own view.
     */
    private Notification chatMessage(String title, String text, boolean ownView) {
        // Request code 7 and an immutable flag. Tapping the boxed row later sends this intent, and
        // the test then expects a WifiScanActivity start.
        PendingIntent open = PendingIntent.getActivity(mApp, 7, new Intent(mApp, WifiScanActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(mApp).setSmallIcon(R.drawable.ic_wifi).setContentIntent(open)
                .setContentTitle(title).setContentText(text).build();
        // With ownView the message replaces its content view with one of the app's own layouts,
        // holding only the title. The second message in the first test is built this way, with
        // empty text.
        if (ownView) {
            n.contentView = new RemoteViews(mApp.getPackageName(), R.layout.notification_wifi_monitor);
            n.contentView.setTextViewText(R.id.tv_noti_title, title);
        }
        return n;
    }

    /**
     * Turns the box function on and registers the service as an enabled notification listener
     * before the service is created. The listener value is the "package/class" component string.
     * The service is only created, never bound or started.
     */
    private NotificationBoxService boxWithAccess() {
        NotificationBoxManager.getInstance(mApp).saveFunctionEnable(true);
        Settings.Secure.putString(mApp.getContentResolver(), "enabled_notification_listeners",
                mApp.getPackageName() + "/" + NotificationBoxService.class.getName());
        return Robolectric.buildService(NotificationBoxService.class).create().get();
    }

    @Test
    public void postedMessageIsBoxedCountedListedOpenedAndCleaned() throws Exception {
        install(CHAT, "Chat");
        NotificationBoxService box = boxWithAccess();
        // The shadow records the notification as active so that getActiveNotifications returns it.
        // The test then hands it to the listener itself.
        shadowOf(box).addActiveNotification(CHAT, 1, chatMessage("Hello", "Lunch at noon?", false));
        box.onNotificationPosted(box.getActiveNotifications()[0]);

        final NotificationBoxDataManager data = NotificationBoxManager.getInstance(mApp).getDataManager();
        waitFor("stored", () -> data.queryNotifications(NotificationBoxDataManager.NOTIFICATION_QUERY_ALL).size() == 1);
        // After boxing the message, the service removed the original, so no active notification is
        // left.
        assertEquals(0, box.getActiveNotifications().length);
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The box's own notification is read back under id 26. Its content view shows the number
        // of boxed messages, which is "1" here.
        waitFor("box notification", () -> shadowOf(nm).getNotification(26) != null);
        // Inflating the RemoteViews with a null parent gives a real view tree whose text can be
        // read.
        View boxView = shadowOf(nm).getNotification(26).contentView.apply(mApp, null);
        assertEquals("1", ((TextView) boxView.findViewById(R.id.notification_box_message_total)).getText().toString());

        Activity list = Robolectric.buildActivity(NotificationBoxActivity.class,
                BaseNotificationBoxActivity.getEnterIntent(mApp, 1)).setup().get();
        waitFor("listed", () -> findText(list.getWindow().getDecorView(), "Hello") != null);
        // A listed row joins title and text with " : ".
        assertEquals("Hello : Lunch at noon?", ((TextView) findText(list.getWindow().getDecorView(), "Hello")).getText().toString());
        // The whole row takes the tap.
        ((View) findText(list.getWindow().getDecorView(), "Hello").getParent().getParent()).performClick();
        // The row's content intent starts the activity through the application, so the start is
        // read from the application shadow, not the list activity.
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WifiScanActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(box).addActiveNotification(CHAT, 2, chatMessage("Again", "", true));
        // The first message was already cleared, so index 0 is the new message.
        box.onNotificationPosted(box.getActiveNotifications()[0]);
        // The first message, already shown and opened, no longer counts as unchecked, so only the
        // new one is unchecked.
        waitFor("unchecked", () -> data.queryNotifications(NotificationBoxDataManager.NOTIFICATION_QUERY_UNCHECKED).size() == 1);
        list.findViewById(R.id.notification_box_main_clean_btn).performClick();
        // The clean button works asynchronously; the test waits until no unchecked messages
        // remain.
        waitFor("cleaned", () -> data.queryNotifications(NotificationBoxDataManager.NOTIFICATION_QUERY_UNCHECKED).isEmpty());
    }

    @Test
    public void settingsSwitchPersistsAndTurningOnWithoutAccessOpensListenerSettings() throws Exception {
        install(CHAT, "Chat");
        // The function starts off, and this test never writes the listener setting, so the box has
        // no access.
        NotificationBoxManager.getInstance(mApp).saveFunctionEnable(false);
        Activity settings = Robolectric.buildActivity(NotificationBoxSettingsActivity.class).setup().get();
        // One simulated second lets the settings list load before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.turn_on_btn).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Turning the box on without listener access sends the user to the system listener
        // settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next.getAction());

        final NotificationBoxDataManager data = NotificationBoxManager.getInstance(mApp).getDataManager();
        // A newly installed app is intercepted by default.
        assertTrue(data.isInterceptApp(CHAT));
        View row = findText(settings.getWindow().getDecorView(), "Chat");
        assertNotNull(row);
        ((View) row.getParent().getParent()).findViewById(R.id.common_item_switch_container).performClick();
        // The switch's new state is saved asynchronously as a FALSE entry for the package in the
        // intercept map.
        waitFor("saved", () -> Boolean.FALSE.equals(data.getInterceptAppMap().get(CHAT)));
    }

    @Test
    public void settingsOpenedFromTheGuideNotificationAreNotCoveredWhenTheBoxIsOn() {
        // The box is on and has listener access before the settings screen opens.
        boxWithAccess();
        Activity settings = Robolectric.buildActivity(NotificationBoxSettingsActivity.class,
                NotificationBoxSettingsActivity.getEntranceIntent(mApp, 3)).setup().get();
        // The shine_guide view stays hidden for an entrance intent built with 3 while the box is
        // on.
        assertEquals(View.GONE, settings.findViewById(R.id.shine_guide).getVisibility());
    }

    @Test
    public void anAppRemovedWhileTheSettingsAreOpenLeavesTheirList() throws Exception {
        install(CHAT, "Chat");
        Activity settings = Robolectric.buildActivity(NotificationBoxSettingsActivity.class).setup().get();
        assertNotNull(findText(settings.getWindow().getDecorView(), "Chat"));
        // Removing the package from the shadow package manager alone is not enough; the removed
        // broadcast must follow for the open list to drop the row.
        shadowOf(mApp.getPackageManager()).deletePackage(CHAT);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CHAT)));
        waitFor("unlisted", () -> findText(settings.getWindow().getDecorView(), "Chat") == null);
    }

    @Test
    public void ongoingNotificationShowsStateAndItsAreasOpenTheirScreens() {
        // getService builds the start intent. The service is created and then started with flags 0
        // and start id 1, which is expected to put it in the foreground with its notification.
        ServiceController<GuardService> service = Robolectric.buildService(GuardService.class,
                GuardService.getService(mApp, 29, null)).create().startCommand(0, 1);
        GuardService guard = service.get();
        Notification ongoing = shadowOf(guard).getLastForegroundNotification();
        assertNotNull(ongoing);
        View view = ongoing.contentView.apply(mApp, null);
        // The first area's title must have been filled in, not left empty.
        assertTrue(((TextView) view.findViewById(R.id.tv_title1)).getText().length() > 0);
        view.findViewById(R.id.rl_content1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.rl_content2).performClick();
        Intent wifi = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WifiScanActivity.class.getName(), wifi.getComponent().getClassName());
        view.findViewById(R.id.rl_content3).performClick();
        // The third area starts an activity whose intent carries "scan-virus" set to true.
        assertTrue(shadowOf(mApp).getNextStartedActivity().getBooleanExtra("scan-virus", false));

        // switched off in the settings, it goes from the notification shade
        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        // While the setting is on, a notification is shown under id 500.
        assertNotNull(shadowOf(nm).getNotification(500));
        ExpandableListView list = Robolectric.buildActivity(SecurityMenuSettingActivity.class).setup().get()
                .findViewById(R.id.container_setting_setting);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // The loops walk every group and child of the settings list and click the switch of the
        // ONGOING_NOTIFICATION row. getChildView is called with no convertView, so it builds a
        // fresh row view to click.
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                if (((SecuritySettingItemDataBean) rows.getChild(g, c)).getItemType() == SecuritySettingItemType.ONGOING_NOTIFICATION) {
                    rows.getChildView(g, c, false, null, list).findViewById(R.id.security_setting_item_switch).performClick();
                }
            }
        }
        // The loop drains every service start recorded by the switch and keeps only the last one.
        // If nothing was started, command stays null.
        Intent command = null;
        for (Intent started; (started = shadowOf(mApp).getNextStartedService()) != null; ) {
            command = started;
        }
        // The command goes to the same running service with start id 2.
        service.withIntent(command).startCommand(0, 2);
        // Six simulated seconds let the service finish its delayed work before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(nm).getNotification(500));
    }
}
