/*
 * Helpers shared by the scan tests: writeApk writes a file and returns its hash for a signature
 * list, install registers that file as an app with Robolectric's package manager and announces it
 * on the global bus, and waitFor steps the main looper until background work makes a condition
 * true.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;
import a.zero.antivirus.security.function.scan.cloudscan.DigestUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the scan tests: fake APK files, installed apps, waiting on background work.
 */
final class ScanTestSupport {
    private ScanTestSupport() {
    }

    /** An "APK" file with the given bytes; returns its MD5 as the app computes it. */
    static String writeApk(File file, String content) throws Exception {
        // mkdirs' result is not checked; if the directory cannot be made, the stream constructor
        // throws instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        // Uses the app's own DigestUtil, so the hash matches what the scan computes for the same
        // file.
        return DigestUtil.md5(file);
    }

    /** Installs a user app whose APK is the file, the way the package-added broadcast reports it. */
    static void install(Context context, String pkg, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.versionName = "1.0";
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        // Both source paths point at the written file, which is what the app reads and hashes.
        ai.sourceDir = ai.publicSourceDir = apk.getPath();
        ai.nonLocalizedLabel = label;
        ai.enabled = true;
        info.applicationInfo = ai;
        // The package is installed before the event is posted, so subscribers that ask the package
        // manager already find it.
        shadowOf(context.getPackageManager()).installPackage(info);
        MainApplication.getGlobalEventBus().post(new PackageAddedEvent(pkg));
    }

    /** Runs the main looper, 100 ms at a time, until the condition holds (background work runs meanwhile). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after 30 s of real time and fails the test, naming what was awaited.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock 100 ms and runs what is due; the condition is checked
            // afterwards, so even one true from the start costs one step.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            // A real-time pause so background threads can make progress between steps.
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
