/*
 * Robolectric tests cover the CPU cooler, run with a thermal sensor shadow and with the util
 * package instrumented. The first test records a high-temperature problem for a fake app and
 * follows the cooler through the kill, the clean animation, the result and the cooled state. The
 * second presses back on the scan screen and expects no cooler to open. The third makes this JVM
 * look like a busy app, signals screen-off and looks for notification 30. Screens are checked by
 * collecting every TextView's text under the decor view.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.function.batterysaver.DataHub;
import a.zero.antivirus.security.function.cpu.activity.CpuActivity;
import a.zero.antivirus.security.function.cpu.activity.CpuCleanAnimActivity;
import a.zero.antivirus.security.function.cpu.activity.CpuFragment;
import a.zero.antivirus.security.function.cpu.activity.CpuScanAnimActivity;
import a.zero.antivirus.security.function.cpu.anim.CpuAnimController;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.bean.CpuStateBean;
import a.zero.antivirus.security.function.cpu.bean.Temperature;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.service.GuardService;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CPU cooler: the problem app is listed, cooling kills it and the result page reports
 * the drop, the cooled state holds for 5 minutes; a CPU hog sampled at screen-off raises the CPU
 * notice, whose tap opens the cooler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowThermalSensor.class, instrumentedPackages = "a.zero.antivirus.security.util")
public class CpuCoolerTest {
    /**
     * Fake package name used by all three tests.
     */
    private static final String HOG = "com.example.hog";
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Advances only the main looper's clock, running tasks that fall due. It does not wait for
     * other threads.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first and parent before children, so texts come in layout order. TextView subclasses
     * such as buttons count, and any other non-group view adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the list's toString, for example "[45, ...]", so contains checks can match text
     * anywhere on the screen.
     */
    private static String screen(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    @Test
    public void problemAppIsListedCooledAndTheDropReported() {
        RunningApps.install(mApp, HOG, "Hog");
        // Celsius is set so the shown "45" and the "2" plus Celsius symbol drop match.
        LauncherModel.getInstance().getSecuritySettingManager().setTemperatureUnit(TemperatureUnit.Celsius);
        AppCpuUseBean hog = new AppCpuUseBean();
        hog.setPkgName(HOG);
        hog.setCpuUsagePercentage(40);
        // The recorded problem is HIGHTEMP at 45 degrees, with the hog as its only app at 40% CPU,
        // stamped with the current time.
        CpuStateManager.getInstance().recordCpuProblem(new CpuStateBean(CpuProblemType.HIGHTEMP,
                new Temperature(45, TemperatureUnit.Celsius), new ArrayList<>(Collections.singletonList(hog)), System.currentTimeMillis()));

        CpuActivity cooler = Robolectric.buildActivity(CpuActivity.class, CpuActivity.getIntent(mApp)).setup().get();
        idle(100);
        String shown = screen(cooler);
        assertTrue(shown, shown.contains("45"));
        assertTrue(shown, shown.contains(mApp.getString(R.string.cpu_occupy, "40%")));

        // The click must send the hog to the background and start the clean animation screen.
        cooler.findViewById(R.id.btn).performClick();
        ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(HOG, shadowOf(am).getBackgroundPackage());
        Intent clean = shadowOf(cooler).getNextStartedActivity();
        assertEquals(CpuCleanAnimActivity.class.getName(), clean.getComponent().getClassName());

        Activity anim = Robolectric.buildActivity(CpuCleanAnimActivity.class, clean).setup().get();
        // Five seconds of looper time let the animation start its result screen.
        idle(5000);
        Intent result = shadowOf(anim).getNextStartedActivity();
        assertNotNull(result);
        // HIGHTEMP cools by 2 degrees: 45 to 43.
        assertEquals("2" + TemperatureUnit.Celsius.getSymbol(), result.getStringExtra("cpuDroppedUnit"));

        // For the next 5 minutes the cooler shows the cooled state: no problem, the cooled degrees.
        CpuStateBean now = CpuStateManager.getInstance().getCurrentCpuStateBean();
        assertEquals(CpuProblemType.NORMAL, now.getProblemType());
        assertEquals(43, now.getTemperature().getIntValue());
        // With the cooled state current, this entry point must open the scan screen in cooldown
        // mode. The 0 default makes the check fail if the extra is absent.
        CpuFragment.gotoCpuFragment(mApp);
        Intent scan = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CpuScanAnimActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(CpuAnimController.CPU_SCAN_TYPE_COOLDOWN, scan.getIntExtra("intent_extra_scan_type", 0));
    }

    @Test
    public void backOnTheScanScreenBeforeItsThreeSecondsOpensNoCooler() {
        PrivacyHelper.agreePrivacy(mApp);
        RunningApps.installAdded(mApp, HOG, "Hog");
        RunningApps.run(mApp, HOG);
        ActivityController<CpuScanAnimActivity> scan = Robolectric.buildActivity(CpuScanAnimActivity.class,
                CpuScanAnimActivity.getStartIntent(mApp, CpuAnimController.CPU_SCAN_TYPE_CPU_ACTIVITY)).setup();
        // the scan hands its apps on as it finishes, then waits out the screen's 3000 ms
        boolean done = false;
        // Polls up to 50 rounds of 100 ms until the scan has stored its apps under
        // "key_running_apps_for_cup".
        for (int i = 0; i < 50 && !done; i++) {
            RunningApps.idle(100);
            done = DataHub.getData("key_running_apps_for_cup") != null;
        }
        assertTrue(done);

        scan.get().onBackPressed();
        // After back, the controller runs pause, stop and destroy. The 3000 ms idle then covers
        // the screen's wait, and nothing may be started.
        scan.pause().stop().destroy();
        idle(3000);
        assertNull(shadowOf(scan.get()).getNextStartedActivity());
    }

    @Test
    public void screenOffHogRaisesTheCpuNoticeWhoseTapOpensTheCooler() throws Exception {
        RunningApps.install(mApp, HOG, "Hog");
        ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        // The hog is this JVM under a fake package name, kept busy on most cores while sampled.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                HOG, (int) ProcessHandle.current().pid(), new String[]{HOG});
        shadowOf(am).setProcesses(Collections.singletonList(info));
        // The spinning threads stop 6 seconds of wall-clock time after this line.
        final long busyUntil = System.currentTimeMillis() + 6000;
        List<Thread> busy = new ArrayList<>();
        // Two thirds of the cores, at least one: 8 cores give 8 * 2 / 3 = 5 threads, and 1 core
        // gives max(1, 0) = 1.
        for (int i = 0; i < Math.max(1, Runtime.getRuntime().availableProcessors() * 2 / 3); i++) {
            Thread t = new Thread(() -> {
                long x = 0;
                while (System.currentTimeMillis() < busyUntil) {
                    x++;
                }
            });
            t.start();
            busy.add(t);
        }
        // The screen-off event on the global bus starts the sampling.
        MainApplication.getGlobalEventBus().post(new ScreenOnOrOffEvent(false));
        // Eleven rounds of 400 ms real sleep, 4.4 s in all, stay inside the 6 s busy window. Each
        // round also advances 5 s of looper time, 55 s in all, so timed sampling tasks run while
        // the threads spin.
        for (int i = 0; i < 11; i++) {
            Thread.sleep(400);
            idle(5000);
        }
        // Joining makes sure the spinning has ended before the assertions.
        for (Thread t : busy) {
            t.join();
        }

        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getNotification(30);
        assertNotNull(notice);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // The tap intent goes to GuardService through startCommand, and the activity it starts is
        // recorded on the application.
        Robolectric.buildService(GuardService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CpuScanAnimActivity.class.getName(), opened.getComponent().getClassName());
    }
}
