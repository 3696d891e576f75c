package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.home.Main2Activity;
import a.zero.antivirus.security.home.MainCheckFragment;
import a.zero.antivirus.security.util.SpUtils;
import a.zero.antivirus.security.util.preferences.IPreferencesIds;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.database.CleanAdDataProvider;
import a.zero.antivirus.security.function.clean.ad.CleanAdManager;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.cloudscan.CloudScanUtils;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.result.AppWhiteListUtil;
import a.zero.antivirus.security.function.scan.result.bean.BaseCardBean;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
    private Application mApp;
    private CloudScanServer mServer;

    /** The stages done: virus 0, privacy 1, junk 2, memory 3, app lock 4, piracy 6. */
    public static class Stages {
        final java.util.Set<Integer> mDone = java.util.concurrent.ConcurrentHashMap.newKeySet();

        @Subscribe
        public void onEvent(ScanFinishEvent event) {
            mDone.add(event.getType());
        }
    }

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        File dir = mApp.getFilesDir();
        String badMd5 = ScanTestSupport.writeApk(new File(dir, "bad.apk"), "trojan payload");
        ScanTestSupport.writeApk(new File(dir, "good.apk"), "a clean app");
        ScanTestSupport.install(mApp, "com.example.bad", "Bad App", new File(dir, "bad.apk"));
        ScanTestSupport.install(mApp, "com.example.good", "Good App", new File(dir, "good.apk"));
        ScanTestSupport.waitFor("apps known", () -> AppManager.getInstance().getAppItemInfo("com.example.good") != null
                && AppManager.getInstance().getAppItemInfo("com.example.bad") != null);
        mServer = new CloudScanServer(CloudScanServer.SignatureList.parse("md5 " + badMd5 + " 10 Android.Trojan.Test steals contacts\n"));
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private List<VirusBean> scan(boolean hasNet) throws Exception {
        Stages stage = new Stages();
        MainApplication.getGlobalEventBus().register(stage);
        CloudScanUtils.prepopulateApk();
        ScanTestSupport.waitFor("md5s", () -> CloudScanUtils.sIsMD5Finish);
        ScanMaster.getInstance().startScanAll(hasNet);
        ScanTestSupport.waitFor("every stage", () -> stage.mDone.containsAll(java.util.Arrays.asList(0, 1, 2, 3, 4, 6)));
        ScanTestSupport.waitFor("tasks to wind up", () -> true);
        MainApplication.getGlobalEventBus().unregister(stage);
        List<VirusBean> viruses = new ArrayList<>();
        for (BaseCardBean card : ScanMaster.getInstance().getCards()) {
            if (card.mType == 0) {
                viruses.add((VirusBean) card);
            }
        }
        return viruses;
    }

    /** The card whose app name (or title) is the text. */
    private static View cardOf(ScanResultActivity activity, int textId, String text) {
        ViewGroup cards = activity.findViewById(R.id.ll_card_container);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView name = cards.getChildAt(i).findViewById(textId);
            if (name != null && text.equals(name.getText().toString())) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listedApkIsMalwareThenIgnoredAndSkippedAndUninstallAsksTheSystem() throws Exception {
        ClipboardManager clipboard = mApp.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "my card pin 1234"));
        LauncherModel.getInstance().getSecuritySettingManager().setClearClipboard(true);
        ContentValues path = new ContentValues();
        path.put("ad_id", 7);
        path.put("path", "/adsdk/cache");
        CleanAdDataProvider.getInstance(mApp).insert("ad_path_table", path);
        ContentValues title = new ContentValues();
        title.put("ad_id", 7);
        title.put("lang_code", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        title.put("title", "Ad SDK cache");
        CleanAdDataProvider.getInstance(mApp).insert("ad_lang_table", title);
        CleanAdManager.getInstance(mApp).updateDataIfNeed();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScanTestSupport.writeApk(new File(Environment.getExternalStorageDirectory(), "adsdk/cache/a.tmp"), "junk ".repeat(300));
        List<VirusBean> viruses = scan(true);
        assertEquals(1, viruses.size());
        assertEquals("com.example.bad", viruses.get(0).mPackageName);
        assertTrue(viruses.get(0).mScore >= 8);
        assertTrue(ScanMaster.getInstance().getSafeApps().containsKey("com.example.good"));

        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        assertNotNull(cardOf(result, R.id.tv_title, mApp.getString(R.string.scan_result_clipboard, 1)));
        assertNotNull(cardOf(result, R.id.tv_title, mApp.getString(R.string.scan_result_junk, "1.5 kB")));
        View card = cardOf(result, R.id.tv_app_name, "Bad App");
        assertNotNull(card);
        card.findViewById(R.id.btn_uninstall).performClick();
        Intent uninstall = shadowOf(result).getNextStartedActivity();
        assertEquals("package:com.example.bad", uninstall.getDataString());

        card.findViewById(R.id.btn_ignore).performClick();
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.ll_menu).performClick();
        assertTrue(AppWhiteListUtil.isInWhiteList(mApp, "com.example.bad"));
        assertTrue(scan(true).get(0).mScore == 0);
    }

    @Test
    public void homeScanButtonEndsOnTheResultScreenWithTheDangerState() throws Exception {
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean(IPreferencesIds.KEY_AGREE_PRIVACY, true);
        SpUtils.obtain().save("first_enter_main_auto_scan", false);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((MainCheckFragment) home.getFragmentManager().findFragmentById(R.id.activity_main_check_fragment)).performScanClick();
        Intent[] next = new Intent[1];
        ScanTestSupport.waitFor("result page", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(ScanResultActivity.class.getName()));
        assertEquals(2, AppStateManager.getInstance().getState());
    }

    @Test
    public void withoutNetworkTheCloudScanFailedCardOffersRescan() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(scan(false).isEmpty());
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class).setup();
        controller.get().findViewById(R.id.btn_rescan).performClick();
        assertEquals(ScanResultActivity.RESULT_RESCAN, shadowOf(controller.get()).getResultCode());
        assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra("scan-virus", false));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertFalse(scan(true).isEmpty());
    }
}
