/*
 * Tests the security settings screen and the About and Feedback screens. row scrolls the
 * expandable list to a setting type and returns the row only if it is laid out inside the list.
 * The tests click the row's switch and compare the SecuritySettingsManager value before and after,
 * while Events records every event posted on the global bus. One test checks that advanced
 * protection persists by waiting for the database value and loading a new manager over it. The
 * feedback tests cover the empty-text toast, the mail intent, the no-network toast and the
 * category popup.
 */
package a.zero.antivirus.security.function.menu;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.menu.activity.AboutActivity;
import a.zero.antivirus.security.function.menu.activity.MenuFeedbackActivity;
import a.zero.antivirus.security.function.menu.activity.SecurityMenuSettingActivity;
import a.zero.antivirus.security.function.menu.bean.SecuritySettingItemDataBean;
import a.zero.antivirus.security.function.menu.bean.SecuritySettingItemType;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings switches, the rows that open a screen, About and Feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    /**
     * Subscribing to Object makes it record the simple class name of every event posted while it
     * is registered. The test can then check events by name.
     */
    public static class Events {
        final List<String> names = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            names.add(event.getClass().getSimpleName());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the item, as a finger would, and returns the row the screen shows for it. */
    private static View row(ExpandableListView list, SecuritySettingItemType type) {
        // Finds the first child whose item type matches and turns it into a flat position.
        // setSelection scrolls there, and after the idle the row index is flat minus the first
        // visible position, for example 12 - 9 = 3. The assertion rejects a row that is missing,
        // has no height or extends past the list's bottom.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((SecuritySettingItemDataBean) adapter.getChild(g, c)).getItemType() == type) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.setSelection(flat);
                    idle();
                    View row = list.getChildAt(flat - list.getFirstVisiblePosition());
                    assertTrue(type + " shown", row != null && row.getHeight() > 0 && row.getBottom() <= list.getHeight());
                    return row;
                }
            }
        }
        // Reached only when no child of any group has the type.
        throw new AssertionError("no row " + type);
    }

    @Test
    public void switchesChangeTheSettingAndPostTheEvent() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and overlay drawing are granted before the screen is built. Every
        // switch below is expected to flip on a single click.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        Activity settings = Robolectric.buildActivity(SecurityMenuSettingActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.container_setting_setting);
        SecuritySettingsManager mgr = LauncherModel.getInstance().getSecuritySettingManager();
        Events events = new Events();
        MainApplication.getGlobalEventBus().register(events);

        // Each setting is compared with its own value read just before the click, so the test
        // holds whatever default is stored.
        boolean rtp = mgr.isOpenRealTimeProtection();
        row(list, SecuritySettingItemType.REAL_TIME_PROTECTION).findViewById(R.id.security_setting_item_switch).performClick();
        assertEquals(!rtp, mgr.isOpenRealTimeProtection());
        boolean ongoing = mgr.getOngoingNotification();
        row(list, SecuritySettingItemType.ONGOING_NOTIFICATION).findViewById(R.id.security_setting_item_switch).performClick();
        assertEquals(!ongoing, mgr.getOngoingNotification());
        boolean wifiSwitch = mgr.getWifiSwitch();
        row(list, SecuritySettingItemType.WIFI_SWITCH).findViewById(R.id.security_setting_item_switch).performClick();
        assertEquals(!wifiSwitch, mgr.getWifiSwitch());
        // The idle lets events posted through the main looper arrive before the names are checked.
        idle();
        assertTrue(events.names.toString(), events.names.contains("SettingRealTimeProtectionChangeEvent"));
        assertTrue(events.names.contains("SettingOngoingNotificationChangeEvent"));
        assertTrue(events.names.contains("WifiSwitchSettingChangedEvent"));

        // The three arrays line up by index: toggles[i] pairs with before[i] and after[i]. A new
        // type needs its getter at the same index in both arrays.
        SecuritySettingItemType[] toggles = {SecuritySettingItemType.BROWSER_HISTORY, SecuritySettingItemType.SEARCH_HISTORY,
                SecuritySettingItemType.CLIPBOARD_CONTENT, SecuritySettingItemType.REMIND_SCAN_DAYS,
                SecuritySettingItemType.REMIND_SCAN_VIRUS, SecuritySettingItemType.REMIND_SCAN_DEEPSCAN,
                SecuritySettingItemType.REMIND_SCAN_BROWSER, SecuritySettingItemType.WIFI_STRANGE, SecuritySettingItemType.WIFI_RISK};
        boolean[] before = {mgr.isClearBrowserHistory(), mgr.isClearSearchHistory(), mgr.isClearClipboard(),
                mgr.getRemindScanDays(), mgr.getRemindScanVirus(), mgr.getRemindScanDeepScan(),
                mgr.getRemindScanBrowser(), mgr.getWifiStrange(), mgr.getWifiRisk()};
        for (SecuritySettingItemType type : toggles) {
            row(list, type).findViewById(R.id.security_setting_item_switch).performClick();
        }
        boolean[] after = {mgr.isClearBrowserHistory(), mgr.isClearSearchHistory(), mgr.isClearClipboard(),
                mgr.getRemindScanDays(), mgr.getRemindScanVirus(), mgr.getRemindScanDeepScan(),
                mgr.getRemindScanBrowser(), mgr.getWifiStrange(), mgr.getWifiRisk()};
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(toggles[i].name(), !before[i], after[i]);
        }
        // Unregistering stops Events from collecting from the shared bus in later tests.
        MainApplication.getGlobalEventBus().unregister(events);
    }

    @Test
    public void advancedProtectionIsReadBackAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataProvider db = LauncherModel.getInstance().getDataProvider();
        LauncherModel.getInstance().getSecuritySettingManager().setAdvancedProtection(true);
        // The write may reach the database later, so this polls up to 500 times every 10 ms, about
        // 5 s, until the stored string is "true".
        for (int i = 0; i < 500 && !"true".equals(db.querySetting("advanced_protection")); i++) {
            Thread.sleep(10);
        }
        // A fresh manager over the same DataProvider must have onStartLoader called before the
        // value is read back.
        SecuritySettingsManager restarted = new SecuritySettingsManager(db, app);
        restarted.onStartLoader();
        assertTrue(restarted.isOpenAdvancedProtection());
    }

    @Test
    public void rowsOpenTheirScreensAndAboutShowsTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(SecurityMenuSettingActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.container_setting_setting);
        // These rows are clicked as whole rows, and each one must start its own screen.
        row(list, SecuritySettingItemType.ABOUT).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        row(list, SecuritySettingItemType.IGNORE_LIST).performClick();
        // Only checks that the started class name contains IgnoreList.
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().contains("IgnoreList"));

        Activity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The version is read from the package manager, so the expected text follows the built
        // package.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.about_app_version, version),
                ((TextView) page.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void feedbackRefusesEmptyTextAndMailsTheNamedAddress() {
        Application app = RuntimeEnvironment.getApplication();
        Activity feedback = Robolectric.buildActivity(MenuFeedbackActivity.class).setup().get();
        View send = feedback.findViewById(R.id.common_title_main_extra_btn);
        // With empty text, sending shows the toast and starts nothing.
        send.performClick();
        assertEquals(app.getString(R.string.no_contain_setting_feedback), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.container_setting_feedback)).setText("scan is slow");
        send.performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The body only has to start with the typed text, so anything appended after it passes.
        assertEquals("mailto:" + MenuFeedbackActivity.FEEDBACK_EMAIL, mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("scan is slow"));
        assertEquals("Feedback, Common", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackWithoutNetworkKeepsTheScreenAndTheText() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network means the activity sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity feedback = Robolectric.buildActivity(MenuFeedbackActivity.class).setup().get();
        EditText text = (EditText) feedback.findViewById(R.id.container_setting_feedback);
        text.setText("scan is slow");
        feedback.findViewById(R.id.common_title_main_extra_btn).performClick();
        assertEquals(app.getString(R.string.checknet_setting_feedback), ShadowToast.getTextOfLatestToast());
        // Without a network, the screen must stay open and keep the typed text.
        assertFalse(feedback.isFinishing());
        assertEquals("scan is slow", text.getText().toString());
    }

    @Test
    public void feedbackCategoryOpensItsMenuAndTakesTheChoice() {
        Application app = RuntimeEnvironment.getApplication();
        // Built from newIntent, and idled before the category menu is opened.
        Activity feedback = Robolectric.buildActivity(MenuFeedbackActivity.class, MenuFeedbackActivity.newIntent(app)).setup().get();
        idle();
        feedback.findViewById(R.id.setting_feedback_menu).performClick();
        // The popup is found as the latest one shown. Picking the problem entry must set the label
        // and dismiss the popup.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.setting_feedback_problem).performClick();
        assertEquals(app.getString(R.string.activity_setting_feedback_problem),
                ((TextView) feedback.findViewById(R.id.setting_feedback_menu_select)).getText().toString());
        assertFalse(menu.isShowing());
    }
}
