/*
 * Helpers the Robolectric job tests use to stage device state. install adds a package to the
 * shadow package manager, and installAdded also posts the event a real install broadcast would
 * bring. run sets the shadow activity manager's process list, idle advances the main looper in
 * steps, and privacyAlarm finds the privacy scan's scheduled alarm.
 */
package a.zero.antivirus.security;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test steps shared by the job tests: user apps installed and running, the
 * main looper run while background work goes on, and the privacy scan's alarm.
 */
public final class RunningApps {
    /**
     * Static helpers only; no instances.
     */
    private RunningApps() {
    }

    /** Installs an enabled user app with the label. */
    public static void install(Application app, String pkg, String label) {
        // Only package name, label and enabled flag are set; the other ApplicationInfo fields keep
        // their defaults, so the system flag is clear.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs the app and tells the app of it, as the package-added broadcast does. */
    public static void installAdded(Application app, String pkg, String label) {
        install(app, pkg, label);
        // Installed first, so listeners on the global bus find the package when they handle the
        // event.
        MainApplication.getGlobalEventBus().post(new PackageAddedEvent(pkg));
    }

    /** Runs one process per package, named after it (pids 300, 400, ...). */
    public static ShadowActivityManager run(Application app, String... pkgs) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < pkgs.length; i++) {
            // Each process is named after its package and lists only it; pids are 300 + 100·i, so
            // three packages get 300, 400 and 500.
            processes.add(new ActivityManager.RunningAppProcessInfo(pkgs[i], 300 + 100 * i, new String[] { pkgs[i] }));
        }
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(ActivityManager.class));
        // setProcesses replaces the whole list, so packages from an earlier call are no longer
        // running.
        am.setProcesses(processes);
        return am;
    }

    /** Runs the main looper for ms, 100 ms at a time, letting background threads go on in between. */
    public static void idle(long ms) {
        // Steps of 100 ms rounded up: idle(250) runs three steps (t = 0, 100, 200) and advances
        // the looper 300 ms, while idle(0) does nothing.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives background threads time to post results that the next
                // step's idleFor then runs.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, failing the test.
                throw new RuntimeException(e);
            }
        }
    }

    /** The alarm the privacy monitor sets for its hourly scan, or null while none is set. */
    public static ShadowAlarmManager.ScheduledAlarm privacyAlarm(Application app) {
        // Returns the first scheduled alarm whose PendingIntent wraps an intent with the privacy
        // action; alarms without a PendingIntent are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && "a.zero.antivirus.security.alarm.privacy".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
