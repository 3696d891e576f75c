/*
 * Runs the app's full scan under Robolectric against a local CloudScanServer whose signature list
 * names the hash of only one fake APK, then drives the screens built from ScanMaster's cards.
 * setUp writes two APK files, registers them as installed apps and starts the server. Each test
 * either calls scan(), which waits for every stage's ScanFinishEvent on the global event bus, or
 * starts the scan from the home screen and follows the activities it starts. ScanMaster and the
 * event bus are reached through static accessors, so a stage listener is registered before a scan
 * starts and removed once it ends. tearDown stops the server and the privacy monitor, so neither
 * is left running for the next test.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.home.Main2Activity;
import a.zero.antivirus.security.home.MainCheckFragment;
import a.zero.antivirus.security.home.PirateCheckActivity;
import a.zero.antivirus.security.util.SpUtils;
import a.zero.antivirus.security.util.preferences.IPreferencesIds;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.cloudscan.CloudScanUtils;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.privacyscan.PrivacyScanAppMonitor;
import a.zero.antivirus.security.function.scan.result.AppWhiteListUtil;
import a.zero.antivirus.security.function.scan.result.bean.BaseCardBean;
import a.zero.antivirus.security.function.scan.result.bean.BrowserBean;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.privacy.PrivacyHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cloudscan.CloudScanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quick scan (as MainCheckFragment starts it) against the replacement cloud server, and its
 * result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickScanTest {
    /**
     * The Robolectric application of the current test, set in setUp before anything else uses it.
     */
    private Application mApp;
    /**
     * The replacement cloud server the scans query; started at the end of setUp and stopped in
     * tearDown.
     */
    private CloudScanServer mServer;

    /** The stages done: virus 0, privacy 1, junk 2, memory 3, app lock 4, piracy 6. */
    public static class Stages {
        /**
         * A concurrent set, so the subscriber's adds and the test thread's polling may run on
         * different threads; a stage reported twice is counted once.
         */
        final java.util.Set<Integer> mDone = java.util.concurrent.ConcurrentHashMap.newKeySet();

        /**
         * Uses EventBus's default thread mode, so it runs on whichever thread posts the event.
         */
        @Subscribe
        public void onEvent(ScanFinishEvent event) {
            mDone.add(event.getType());
        }
    }

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The app makes its client key a second after its start (DHExchangerKeyManager's timer): a key
        // exchange begun before that would be answered for a key that is then replaced.
        Thread.sleep(1500);
        File dir = mApp.getFilesDir();
        // Only bad.apk's MD5 is kept, for the signature list; good.apk's hash is in no list, so
        // that app should come back safe.
        String badMd5 = ScanTestSupport.writeApk(new File(dir, "bad.apk"), "trojan payload");
        ScanTestSupport.writeApk(new File(dir, "good.apk"), "a clean app");
        // Both apps point at the files just written, so the app's MD5 pass hashes exactly these
        // bytes.
        ScanTestSupport.install(mApp, "com.example.bad", "Bad App", new File(dir, "bad.apk"));
        ScanTestSupport.install(mApp, "com.example.good", "Good App", new File(dir, "good.apk"));
        // Waits until AppManager lists both apps; a scan started before that could leave one out.
        ScanTestSupport.waitFor("apps known", () -> AppManager.getInstance().getAppItemInfo("com.example.good") != null
                && AppManager.getInstance().getAppItemInfo("com.example.bad") != null);
        // The list has a single entry keyed by bad.apk's hash, so com.example.bad is the only app
        // that can be flagged.
        mServer = new CloudScanServer(CloudScanServer.SignatureList.parse("md5 " + badMd5 + " 10 Android.Trojan.Test steals contacts\n"));
        mServer.start();
    }

    @After
    public void tearDown() {
        // Done in tearDown, so the server stops even when an assertion in the test fails.
        mServer.stop();
        // The monitor is one per process, and the next test's app start starts it again.
        PrivacyScanAppMonitor.getInstance().endMonitor();
    }

    private List<VirusBean> scan(boolean hasNet) throws Exception {
        // Registered before startScanAll, so no stage's finish event can arrive unseen.
        Stages stage = new Stages();
        MainApplication.getGlobalEventBus().register(stage);
        // Hashes the installed APKs; the scan is started only once sIsMD5Finish reports the hashes
        // done.
        CloudScanUtils.prepopulateApk();
        ScanTestSupport.waitFor("md5s", () -> CloudScanUtils.sIsMD5Finish);
        ScanMaster.getInstance().startScanAll(hasNet);
        // Type 5 is not awaited: the scan counts as done once the six listed types have reported.
        ScanTestSupport.waitFor("every stage", () -> stage.mDone.containsAll(java.util.Arrays.asList(0, 1, 2, 3, 4, 6)));
        // The condition holds at once, so this only runs the main looper for one 100 ms step,
        // letting work queued by the last stage run.
        ScanTestSupport.waitFor("tasks to wind up", () -> true);
        // Unregistered, so listeners from repeated scan() calls do not pile up on the shared bus.
        MainApplication.getGlobalEventBus().unregister(stage);
        List<VirusBean> viruses = new ArrayList<>();
        // Only cards of type 0 are cast to VirusBean; a scan that flags nothing returns an empty
        // list.
        for (BaseCardBean card : ScanMaster.getInstance().getCards()) {
            if (card.mType == 0) {
                viruses.add((VirusBean) card);
            }
        }
        return viruses;
    }

    /** The card whose app name (or title) is the text. */
    private static View cardOf(ScanResultActivity activity, int textId, String text) {
        // Only direct children of the container are checked; the first card whose text matches
        // exactly is returned, and null means none matched.
        ViewGroup cards = activity.findViewById(R.id.ll_card_container);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // A card that lacks this view gives null here and is skipped.
            TextView name = cards.getChildAt(i).findViewById(textId);
            if (name != null && text.equals(name.getText().toString())) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the dialog's view: it reaches the view only where the view lies. */
    private static void tap(Dialog dialog, int id) {
        // Idling first lets the dialog lay out, so the view has a size and position before its
        // middle is computed.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.findViewById(id);
        int[] at = new int[2];
        // Window coordinates are what the decor view receives: a 200×80 button at (40, 300) is hit
        // at (140, 340).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // A DOWN and then an UP at the same point, delivered through the decor view, so the tap
        // goes through normal touch dispatch rather than performClick.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /**
     * One networked scan, then the result screen's clipboard, junk, uninstall and ignore actions,
     * and finally a rescan after ignoring.
     */
    @Test
    public void listedApkIsMalwareThenIgnoredAndSkippedAndUninstallAsksTheSystem() throws Exception {
        // A clipboard holding text, with the clear-clipboard setting on, is what the clipboard
        // card counting 1 is expected for.
        ClipboardManager clipboard = mApp.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "my card pin 1234"));
        LauncherModel.getInstance().getSecuritySettingManager().setClearClipboard(true);
        // Marks external storage as mounted, since the junk file below is written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File adFolder = new File(Environment.getExternalStorageDirectory(), "adsdk/cache"); // on the shipped list
        // 300 copies of a 5-character string make 1500 bytes, which the junk card's title shows as
        // "1.5 kB".
        ScanTestSupport.writeApk(new File(adFolder, "a.tmp"), "junk ".repeat(300));
        List<VirusBean> viruses = scan(true);
        assertEquals(1, viruses.size());
        assertEquals("com.example.bad", viruses.get(0).mPackageName);
        assertTrue(viruses.get(0).mScore >= 8);
        assertTrue(ScanMaster.getInstance().getSafeApps().containsKey("com.example.good"));

        // Built after the scan, so the screen is filled from the cards ScanMaster already holds.
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        assertNotNull(cardOf(result, R.id.tv_title, mApp.getString(R.string.scan_result_clipboard, 1)));
        // Clicking the junk card opens a dialog; its clean button is tapped by position, so the
        // tap counts only if the button is on screen.
        cardOf(result, R.id.tv_title, mApp.getString(R.string.scan_result_junk, "1.5 kB")).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.btn_clean);
        // Polled rather than asserted at once, giving the deletion up to 30 s after the tap.
        ScanTestSupport.waitFor("ad folder deleted", () -> !adFolder.exists());
        View card = cardOf(result, R.id.tv_app_name, "Bad App");
        assertNotNull(card);
        // The card does not uninstall anything itself; it starts an activity whose data is the
        // package URI checked below.
        card.findViewById(R.id.btn_uninstall).performClick();
        Intent uninstall = shadowOf(result).getNextStartedActivity();
        assertEquals("package:com.example.bad", uninstall.getDataString());

        // Ignore opens a popup window; clicking its ll_menu view is what puts the app on the white
        // list.
        card.findViewById(R.id.btn_ignore).performClick();
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.ll_menu).performClick();
        assertTrue(AppWhiteListUtil.isInWhiteList(mApp, "com.example.bad"));
        // The white-listed app still gets a virus card, now scored 0; get(0) would throw if the
        // card were gone.
        assertTrue(scan(true).get(0).mScore == 0);
    }

    @Test
    public void homeScanButtonEndsOnTheResultScreenWithTheDangerState() throws Exception {
        // Both flags are stored before the home activity is built, so its start sees the privacy
        // agreement accepted and the first-entry auto-scan flag off.
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean(IPreferencesIds.KEY_AGREE_PRIVACY, true);
        SpUtils.obtain().save("first_enter_main_auto_scan", false);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((MainCheckFragment) home.getFragmentManager().findFragmentById(R.id.activity_main_check_fragment)).performScanClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes one intent per call, so other activities started
        // meanwhile are skipped until the result page appears.
        ScanTestSupport.waitFor("result page", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(ScanResultActivity.class.getName()));
        assertEquals(2, AppStateManager.getInstance().getState());
    }

    /** The next activity the screen started, once it is one of the class (background work runs meanwhile). */
    private static Intent started(Activity from, Class<?> cls) throws Exception {
        // The one-element array carries the matched intent out of the lambda, which can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        ScanTestSupport.waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    @Test
    public void scanAgainAfterTheCloudWasUnreachableScansAndShowsTheListedApp() throws Exception {
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean(IPreferencesIds.KEY_AGREE_PRIVACY, true);
        SpUtils.obtain().save("first_enter_main_auto_scan", false);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Hashing is done and awaited before the home screen exists, so its scan finds the MD5s
        // ready.
        CloudScanUtils.prepopulateApk(); // as the app's start does for the apps installed by then
        ScanTestSupport.waitFor("md5s", () -> CloudScanUtils.sIsMD5Finish);
        // The current network is saved so it can be restored; with no active network the first
        // scan runs without the cloud.
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class).setup();
        // The home button starts the scan; the test then follows each activity that is started.
        home.get().findViewById(R.id.home_main_btn_wrapper).performClick();
        Intent failedIntent = started(home.get(), ScanResultActivity.class);
        // The home is paused and stopped, as it would be once the result page covers it.
        home.pause().stop();
        // The result page is built from the intent the home started, so it sees the same extras.
        ActivityController<ScanResultActivity> failed = Robolectric.buildActivity(ScanResultActivity.class, failedIntent).setup();
        // The rescan button sets the page's result; the page is then torn down as if it had
        // closed.
        failed.get().findViewById(R.id.btn_rescan).performClick();
        failed.pause().stop().destroy();

        shadowOf(cm).setActiveNetworkInfo(network);
        // Hands the closed page's result code and intent back to the home, as the system would;
        // the home must then start PirateCheckActivity.
        shadowOf(home.get()).receiveResult(failedIntent, shadowOf(failed.get()).getResultCode(), shadowOf(failed.get()).getResultIntent());
        Intent pirate = started(home.get(), PirateCheckActivity.class);
        home.destroy(); // left alive, the home's own frames keep Robolectric's looper from reaching the result
        // Each later screen is built from the intent its predecessor started: the piracy check
        // runs and then opens the result page.
        PirateCheckActivity scan = Robolectric.buildActivity(PirateCheckActivity.class, pirate).setup().get();
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, started(scan, ScanResultActivity.class)).setup().get();
        // With the network back, the rescan reached the cloud and flagged the listed app.
        assertNotNull(cardOf(result, R.id.tv_app_name, "Bad App"));
    }

    /** The default browser's history: rows of title, url and visits. */
    public static class BrowserHistory extends ContentProvider {
        /**
         * The number of rows the next query returns; volatile because the test thread sets it and
         * a query may run on another thread.
         */
        static volatile int sVisited;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection and sort are ignored: every query returns sVisited rows with 1
            // visit each, e.g. 2 gives "Page 0" and "Page 1".
            MatrixCursor rows = new MatrixCursor(new String[] { "title", "url", "visits" });
            for (int i = 0; i < sVisited; i++) {
                rows.addRow(new Object[] { "Page " + i, "https://example.com/" + i, 1 });
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other provider methods return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void afterAgreeingThePrivacyAlarmRescansTheBrowserHistory() throws Exception {
        // Agreeing to privacy comes first; the alarm awaited below is expected to be scheduled
        // after it.
        PrivacyHelper.agreePrivacy(mApp);
        // Registers the provider under the authority "browser", where the privacy scan reads
        // browser history.
        Robolectric.setupContentProvider(BrowserHistory.class, "browser");
        BrowserHistory.sVisited = 2;
        ShadowAlarmManager alarms = shadowOf(mApp.getSystemService(AlarmManager.class));
        // Waits until the alarm is scheduled; firing before that would have nothing to fire.
        ScanTestSupport.waitFor("privacy alarm", () -> RunningApps.privacyAlarm(mApp) != null);
        // Registered before the alarm fires, so the privacy stage's finish (type 1) cannot be
        // missed.
        Stages stage = new Stages();
        MainApplication.getGlobalEventBus().register(stage);
        alarms.fireAlarm(RunningApps.privacyAlarm(mApp));
        ScanTestSupport.waitFor("privacy rescan", () -> stage.mDone.contains(1));
        MainApplication.getGlobalEventBus().unregister(stage);
        // The browser card's count must equal the provider's 2 rows.
        assertEquals(2, ((BrowserBean) ScanMaster.getInstance().getCard(BaseCardBean.BEAN_TYPE_BROWSER)).mCount);
    }

    @Test
    public void withoutNetworkTheCloudScanFailedCardOffersRescan() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network for the first scan; the saved info restores it later.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without the cloud the listed APK is not flagged, so there are no virus cards.
        assertTrue(scan(false).isEmpty());
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class).setup();
        controller.get().findViewById(R.id.btn_rescan).performClick();
        // The rescan button leaves RESULT_RESCAN with a true scan-virus extra as the page's
        // result, for whichever screen opened it.
        assertEquals(ScanResultActivity.RESULT_RESCAN, shadowOf(controller.get()).getResultCode());
        assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra("scan-virus", false));
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, the same APK is flagged again.
        assertFalse(scan(true).isEmpty());
    }
}
