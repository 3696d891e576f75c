/*
 * Starts GuardService with its front-app command and records the events the bus then delivers on
 * the main thread. The test object itself is the subscriber. mEvents collects package names from
 * front-app events and the home-state events themselves, in the order they arrive. waitForEvents
 * moves the looper forward by FrontAppMonitor.TICK_INTERVAL each turn, so the monitor's scheduled
 * checks run. A launcher registered for the HOME intent lets a change to the launcher be reported
 * as being at home.
 */
package a.zero.antivirus.security.service;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnFrontAppChangedEvent;
import a.zero.antivirus.security.eventbus.event.OnHomeStateChangedEvent;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Once GuardService runs its front-app command, the foreground app read from usage stats is
 * reported as it changes, and so is going home to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class FrontAppMonitorTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The list holds both Strings and OnHomeStateChangedEvent objects, so the assertions check
     * each entry by its position.
     */
    private final List<Object> mEvents = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnFrontAppChangedEvent event) {
        mEvents.add(event.getFrontAppPackageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnHomeStateChangedEvent event) {
        mEvents.add(event);
    }

    private void waitForEvents(int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (mEvents.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each turn moves the clock forward by one monitor tick, for up to 10 seconds, and the
            // test fails and lists the events seen so far if too few arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FrontAppMonitor.TICK_INTERVAL));
        }
        if (mEvents.size() < count) {
            fail("events so far: " + mEvents);
        }
    }

    @Test
    public void guardServiceStartsTheMonitorWhichReportsFrontAppChanges() throws Exception {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        // Registering a resolver for ACTION_MAIN with CATEGORY_HOME makes com.example.launcher the
        // home app.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ShadowUsageStatsManager usage = shadowOf(mApp.getSystemService(UsageStatsManager.class));
        long now = System.currentTimeMillis();
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).build());
        // The mail app's last foreground move, 1 second ago, makes it the foreground app at the
        // start.
        usage.addEvent("com.example.mail", now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);

        GuardService.startGuardService(mApp, GuardService.COMMAND_FRONT_MONITOR, null);
        Intent command = null;
        for (Intent started; (started = shadowOf(mApp).getNextStartedService()) != null; ) {
            command = started; // the app's own start started the service before
        }
        // The last started intent must be the one for GuardService.
        assertEquals(GuardService.class.getName(), command.getComponent().getClassName());

        // The test subscribes before the service starts, so the very first events are not missed.
        MainApplication.getGlobalEventBus().register(this);
        ServiceController<GuardService> service = Robolectric.buildService(GuardService.class, command);
        try {
            service.create().startCommand(0, 1);
            waitForEvents(2);
            assertEquals("com.example.mail", mEvents.get(0));
            // Mail is not the launcher, so its front change is followed by AT_HOME_OFF, and the
            // identity check expects that exact constant.
            assertTrue(mEvents.get(1) == OnHomeStateChangedEvent.AT_HOME_OFF);

            // A newer foreground event for the launcher makes the next tick report the launcher
            // and then AT_HOME_ON.
            usage.addEvent("com.example.launcher", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
            waitForEvents(4);
            assertEquals("com.example.launcher", mEvents.get(2));
            assertTrue(mEvents.get(3) == OnHomeStateChangedEvent.AT_HOME_ON);
        } finally {
            // Destroying the service and unregistering in finally keeps the monitor and this
            // subscriber from outliving the test.
            service.destroy();
            MainApplication.getGlobalEventBus().unregister(this);
        }
    }
}
