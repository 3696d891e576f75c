/*
 * Feeds ProcessManager a fixed process table through the shadow ActivityManager and checks what it
 * derives from that table. Processes are grouped by package into one model, with this app and
 * system UI left out. Killing a package goes through the ActivityManager's background kill. The
 * recently-killed record in EssentialProcessFilter ages out over time.
 */
package a.zero.antivirus.security.manager;

import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The running app list: user apps with their processes, without this app and the system's own
 * processes; killing one; the recently-killed memory.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private static RunningAppProcessInfo process(String name, int pid, String... pkgs) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, pid, pkgs);
        return info;
    }

    @Test
    public void listsRunningUserAppsAndKillsOne() {
        RunningApps.install(mApp, "com.example.game", "Game");
        RunningApps.install(mApp, "com.android.systemui", "System UI");
        ShadowActivityManager am = shadowOf((ActivityManager) mApp.getSystemService(ActivityManager.class));
        // There are four processes. One belongs to this app and one to system UI, and the game has
        // two, the second with a ":remote" suffix.
        am.setProcesses(Arrays.asList(
                process(mApp.getPackageName(), 100, mApp.getPackageName()),
                process("com.android.systemui", 200, "com.android.systemui"),
                process("com.example.game", 300, "com.example.game"),
                process("com.example.game:remote", 301, "com.example.game")));

        ProcessManager manager = ProcessManager.getInstance(mApp);
        List<RunningAppModel> apps = manager.getRunningAppList();

        assertEquals(1, apps.size());
        RunningAppModel game = apps.get(0);
        assertEquals("com.example.game", game.mPackageName);
        assertEquals("Game", game.mAppName);
        // The game's two processes are merged into one model, and their pids are kept in table
        // order, 300 then 301.
        assertEquals(Arrays.asList(300, 301), game.mPids);
        assertTrue(manager.isForbidBoostApp("com.android.systemui"));

        manager.killAppByPackageName(game.mPackageName);
        // The shadow records the package passed to killBackgroundProcesses, which shows how the
        // kill was made.
        assertEquals("com.example.game", am.getBackgroundPackage());
    }

    @Test
    public void killedAppCountsAsRecentlyKilledForAWhile() {
        EssentialProcessFilter.addKilledProcess("com.example.killed");
        long now = SystemClock.elapsedRealtime();
        assertTrue(EssentialProcessFilter.isRecentKilled("com.example.killed", now));
        // An hour later, measured on the same elapsed-realtime clock, the same package no longer
        // counts as recently killed.
        assertFalse(EssentialProcessFilter.isRecentKilled("com.example.killed", now + 60 * 60 * 1000L));
        assertFalse(EssentialProcessFilter.isRecentKilled("com.example.other", now));
    }
}
