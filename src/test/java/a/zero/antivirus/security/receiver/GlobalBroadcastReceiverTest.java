/*
 * Checks that system broadcasts reach the app's global event bus through GlobalBroadcastReceiver,
 * and that AppManager follows package installs. Each test registers a subscriber on the
 * process-wide bus and unregisters it in finally, so no subscriber lives on into later tests.
 * waitFor idles the main looper and then checks its condition, again and again for up to 10
 * seconds. This lets background registry work finish and post back. A final test adds a package
 * whose cache size is readable and waits for a full scan.
 */
package a.zero.antivirus.security.receiver;

import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's event sources: system broadcasts reach the subscribers through GlobalBroadcastReceiver
 * and the app's bus, anonymous subscribers included; AppManager's cache scan completes.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalBroadcastReceiverTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The package is installed with the shadow package manager only. No broadcast is sent here, so
     * each test sends one itself.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /**
     * The looper is idled before every check, so results posted to the main thread are seen. The
     * test fails if the condition stays false after 10 seconds.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    @Test
    public void installedPackageReachesAppManagerButAnUpdateIsNoInstall() throws Exception {
        final List<String> added = new ArrayList<>();
        // An anonymous object carrying a @Subscribe method checks that the bus also delivers to
        // classes without a name.
        Object subscriber = new Object() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEvent(PackageAddedEvent event) {
                added.add(event.getPackageName());
            }
        };
        MainApplication.getGlobalEventBus().register(subscriber);
        try {
            install("com.example.fresh");
            mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
            waitFor("app registry", () -> AppManager.getInstance().isAppExist("com.example.fresh"));

            Intent update = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh"));
            // EXTRA_REPLACING marks an update, and an update must not raise a second
            // PackageAddedEvent.
            update.putExtra(Intent.EXTRA_REPLACING, true);
            mApp.sendBroadcast(update);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first, fresh install is counted, so the list holds exactly one entry.
            assertEquals(1, added.size());
        } finally {
            MainApplication.getGlobalEventBus().unregister(subscriber);
        }
    }

    @Test
    public void screenOffAndOnReachAnAnonymousSubscriber() {
        final List<Boolean> screen = new ArrayList<>();
        // Here the subscriber implements the app's subscriber interface anonymously, rather than
        // being a plain anonymous object.
        IOnEventMainThreadSubscriber<ScreenOnOrOffEvent> subscriber = new IOnEventMainThreadSubscriber<ScreenOnOrOffEvent>() {
            @Override
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEventMainThread(ScreenOnOrOffEvent event) {
                screen.add(event.getIsOn());
            }
        };
        MainApplication.getGlobalEventBus().register(subscriber);
        try {
            mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, screen.size());
            // The events arrive in broadcast order: screen off gives false, then screen on gives
            // true.
            assertFalse(screen.get(0));
            assertTrue(screen.get(1));
        } finally {
            MainApplication.getGlobalEventBus().unregister(subscriber);
        }
    }

    @Test
    public void cacheScanCompletesWhenSomeSizesCannotBeRead() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cached";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // A cache size of 3 * 1024 * 1024 bytes, which is 3 MB, is attached so this package's size
        // can be read.
        PackageStats stats = new PackageStats(info.packageName);
        stats.cacheSize = 3 * 1024 * 1024;
        shadowOf(mApp.getPackageManager()).addPackage(info, stats);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.cached")));
        waitFor("app registry", () -> AppManager.getInstance().isAppExist("com.example.cached"));

        AppManager.getInstance().scanAllAppItems();
        // The scan must report complete and keep the 3 MB, even though other packages in the scan
        // may have no readable stats.
        waitFor("scan complete with the readable size", () -> AppManager.getInstance().isComplete()
                && AppManager.getInstance().getAppItemInfo("com.example.cached").getAppCacheSize() == 3L * 1024 * 1024);
    }
}
