/*
 * Drives the app-lock feature end to end under Robolectric. Static helpers install fake launchable
 * apps, seed usage stats, store a lock and start the guard service. The tests then record
 * foreground moves and look for the lock view in the shadow window manager. front() ties these
 * together: it records a foreground move with the shadow usage-stats manager and blocks until the
 * Ticks subscriber sees the monitor report that package, so every lock-screen check follows a
 * confirmed tick. sGuard and TICKS are static and shared across tests, which is why setUp and
 * tearDown both run resetAppLock.
 */
package a.zero.antivirus.security.function.applock;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnFrontAppTickEvent;
import a.zero.antivirus.security.function.applock.activity.AppLockActivity;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.applock.activity.InitializationPasswordActivity;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.function.applock.view.widget.LockerMainView;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.function.applock.view.widget.graphic.LockerGraphicPassword;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * App lock: setup, the lock screen over a locked app, PIN and pattern unlock, relock
 * and the guide notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {
    /**
     * lockedWithPin installs both packages and locks every item the data manager lists, then waits
     * for exactly two locked entries, so these two must be the only lockable apps it finds.
     */
    static final String MAIL = "com.example.mail";
    static final String CHAT = "com.example.chat";

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Checks the condition first, so one that is already true returns at once. Otherwise each
     * round sleeps 10 ms of real time, giving other threads time to run, then advances the main
     * looper by 100 ms so posted and delayed work runs. One real second of polling can therefore
     * move the main clock by about ten seconds. The 10 s limit is wall-clock time.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * Registers the package with the shadow package manager, together with a ".Main" activity that
     * carries the MAIN/LAUNCHER filter, so launcher queries return it as a startable app. For
     * "com.example.mail" the activity is "com.example.mail.Main".
     */
    static void installLaunchable(Context context, String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Adds one usage-stats record, always for MAIL whatever context is passed, spanning time 0 to
     * the current wall clock.
     */
    static void grantUsageAccess(Context context) {
        long now = System.currentTimeMillis(); // the app reads the wall clock here
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(MAIL).setFirstTimeStamp(0).setLastTimeStamp(now).build());
    }

    /** The lock screen window, or null when none is shown. */
    static View lockScreen() {
        // Only a LockerMainView that is both attached and VISIBLE counts, so a lock view that has
        // been hidden or detached after an unlock reads as null.
        ShadowWindowManagerImpl wm = Shadow.extract(MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (view instanceof LockerMainView && view.isAttachedToWindow()
                    && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    /**
     * keys is indexed by c - '0', so the PIN may hold only the characters 0 to 9. "1234" clicks
     * number1, number2, number3 and number4 in that order.
     */
    static void typePin(View root, String pin) {
        int[] keys = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
                R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};
        for (char c : pin.toCharArray()) {
            root.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Draws a pattern over the dots with a finger: down on the first, through the others, up. */
    static void draw(View pattern, int... dots) {
        long t = android.os.SystemClock.uptimeMillis();
        // Runs from -1 to dots.length, so there are two more events than dots. The clamped index
        // sends the DOWN at i = -1 to the first dot and the UP at i = dots.length to the last.
        // Times step by 20 ms from t, so for 1, 2, 3, 5 the gesture is DOWN on 1 at t, MOVE on 1,
        // 2, 3 and 5 at t+20 to t+80, and UP on 5 at t+100. Dots are 1-based, hence the - 1 into
        // GRAPHIC, and each touch lands at the centre of the dot's hit rect.
        for (int i = -1; i <= dots.length; i++) {
            android.graphics.Rect r = new android.graphics.Rect();
            pattern.findViewById(GRAPHIC[dots[Math.max(0, Math.min(i, dots.length - 1))] - 1]).getHitRect(r);
            int action = i < 0 ? android.view.MotionEvent.ACTION_DOWN : i == dots.length
                    ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20 + 20, action, r.exactCenterX(), r.exactCenterY(), 0));
        }
    }

    /**
     * Dot view ids in order; dot n of a pattern is GRAPHIC[n - 1].
     */
    static final int[] GRAPHIC = {R.id.graphic1, R.id.graphic2, R.id.graphic3, R.id.graphic4,
            R.id.graphic5, R.id.graphic6, R.id.graphic7, R.id.graphic8, R.id.graphic9};

    /** Locks the two apps with PIN 1234 the way the setup screen stores them. */
    static void lockedWithPin(Context context) throws Exception {
        installLaunchable(context, MAIL);
        installLaunchable(context, CHAT);
        grantUsageAccess(context);
        AppLockerDataManager data = AppLockerDataManager.getInstance();
        data.setLockerPassword(AppLockerSettingManager.TYPE_NUMBER, "1234");
        AppLockerSettingManager.getInstance().setUnlockMode(AppLockerSettingManager.TYPE_NUMBER);
        List<LockerItem> items = data.getAppLockInfos();
        // Locks every item the data manager lists. With only MAIL and CHAT installed, the await
        // below expects two.
        data.lockItem(items.toArray(new LockerItem[0]));
        // Holds until the store reads back both apps and the PIN, so later steps don't run before
        // the lock data is in place.
        await(() -> data.queryLockerInfo() != null && data.queryLockerInfo().size() == 2 && "1234".equals(data.getNumberPassword()));
        // Enabling comes after the data is stored. The 300 ms real sleep and the idle give work
        // triggered by setEnable time to run before the guard service starts.
        AppLockerCenter.getInstance().setEnable(true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is kept in sGuard so resetAppLock can destroy it. TICKS is registered
        // last; front() waits on it, so front() only works after this method.
        sGuard = Robolectric.buildService(GuardService.class,
                GuardService.getService(context, GuardService.COMMAND_FRONT_MONITOR, null)).create().startCommand(0, 1);
        MainApplication.getGlobalEventBus().register(TICKS);
    }

    /** Switches the lock to the pattern 1-2-3-5. */
    static void usePattern() throws Exception {
        // The pattern is stored as the digit string of its dots, and the await holds until that
        // string reads back.
        AppLockerDataManager.getInstance().setLockerPassword(AppLockerSettingManager.TYPE_GRAPHIC, "1235");
        AppLockerSettingManager.getInstance().setUnlockMode(AppLockerSettingManager.TYPE_GRAPHIC);
        await(() -> "1235".equals(AppLockerDataManager.getInstance().getGraphicPassword()));
    }

    /** Switches the lock to the pattern 1-2-3-5, brings the app to the front and returns its lock screen's pattern. */
    static LockerGraphicPassword patternLockOn(String pkg) throws Exception {
        // The pattern must be set before the app comes to the front, so the lock screen that opens
        // holds the pattern view looked up below.
        usePattern();
        front(pkg);
        await(() -> lockScreen() != null);
        return lockScreen().findViewById(R.id.locker_graphic_password);
    }

    /** The guard service whose front-app monitor the lock follows. */
    static ServiceController<GuardService> sGuard;

    /** Packages the monitor has reported since the last front(). */
    public static class Ticks {
        /**
         * Written when the bus delivers a tick, read by await and cleared by front().
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        /**
         * ThreadMode.MAIN queues ticks posted from other threads to the main looper, so they
         * arrive only while the test advances it, as await does.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(OnFrontAppTickEvent event) {
            seen.add(event.getTopActivity().getPackageName());
        }
    }

    /**
     * One shared subscriber. lockedWithPin registers it and resetAppLock unregisters it, so it
     * serves one test at a time.
     */
    static final Ticks TICKS = new Ticks();

    /** Brings an app to the front as the system records it, then waits for the monitor's tick. */
    static void front(String pkg) throws Exception {
        // The event is recorded before the clear, and nothing advances the looper in between. Only
        // ticks delivered during the await count, so a tick for the same package left over from an
        // earlier front() can't end this wait early.
        shadowOf(MainApplication.getAppContext().getSystemService(UsageStatsManager.class))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        TICKS.seen.clear();
        await(() -> TICKS.seen.contains(pkg));
    }

    /** The screen goes off and on again, as the system broadcasts it. */
    static void screenOffAndOn(Context context) {
        // Each broadcast is followed by an idle, so its receivers run before the next one is sent
        // and the off-then-on order holds.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** App lock's singletons outlive a test's application: start each test from scratch. */
    static void resetAppLock() {
        // Destroys the guard service started by the previous lockedWithPin so its monitor doesn't
        // carry into the next test.
        if (sGuard != null) {
            sGuard.destroy();
            sGuard = null;
        }
        MainApplication.getGlobalEventBus().unregister(TICKS);
        // Setting true and then false means the last call always switches an enabled lock off,
        // whatever state the previous test left.
        AppLockerCenter.getInstance().setEnable(true);
        AppLockerCenter.getInstance().setEnable(false);
    }

    @Before
    public void setUp() {
        resetAppLock();
        // Every test starts with this stored flag set to false.
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_is_never_unlock_succ", false);
    }

    @After
    public void tearDown() {
        resetAppLock();
    }

    @Test
    public void setupFromPreActivityLocksTwoAppsWithPin() throws Exception {
        installLaunchable(mApp, MAIL);
        installLaunchable(mApp, CHAT);
        installLaunchable(mApp, "com.example.game");
        grantUsageAccess(mApp);
        AppLockerSettingManager.getInstance().setUnlockMode(AppLockerSettingManager.TYPE_NUMBER); // PIN chosen
        ActivityController<AppLockPreActivity> pre = Robolectric.buildActivity(AppLockPreActivity.class).setup();
        ListView list = pre.get().findViewById(R.id.applock_pre_listview);
        // Four entries for three installed apps. The loop below starts at 1, so the entry at
        // position 0 is never clicked, while every row whose title doesn't contain "game" is
        // clicked, which picks MAIL and CHAT.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((android.widget.TextView) row.findViewById(R.id.activity_applock_item_appname)).getText().toString();
            if (!title.contains("game")) {
                row.performClick();
            }
        }
        pre.get().findViewById(R.id.lock_btn).performClick();

        ShadowActivity shadowPre = shadowOf(pre.get());
        // The lock button starts InitializationPasswordActivity for a result. The test builds that
        // activity itself from the recorded intent and hands its result back later.
        ShadowActivity.IntentForResult request = shadowPre.getNextStartedActivityForResult();
        assertEquals(InitializationPasswordActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<InitializationPasswordActivity> init = Robolectric.buildActivity(
                InitializationPasswordActivity.class, request.intent).setup();
        View panel = init.get().findViewById(R.id.locker_pwd_number_panel);
        // The PIN is typed twice, and the main looper is advanced after each round so the screen's
        // delayed steps have run before the next input.
        typePin(panel, "1234");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        typePin(panel, "1234");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ((EditText) init.get().findViewById(R.id.locker_number_show)).setText("me@example.com");
        init.get().findViewById(R.id.submit_email_ripple).performClick();
        assertTrue(init.get().isFinishing());
        // Delivers the setup screen's result to the pre screen with RESULT_OK, as the system would
        // once it finishes. The stored lock is checked only after this.
        shadowPre.receiveResult(request.intent, Activity.RESULT_OK, shadowOf(init.get()).getResultIntent());

        AppLockerDataManager data = AppLockerDataManager.getInstance();
        await(() -> data.queryLockerInfo() != null && data.queryLockerInfo().size() == 2);
        // Compared as sets, so the order queryLockerInfo returns doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList(MAIL, CHAT)), new HashSet<>(Arrays.asList(
                data.queryLockerInfo().get(0).getPackageName(), data.queryLockerInfo().get(1).getPackageName())));
        await(() -> "1234".equals(data.getNumberPassword()));
        assertTrue(AppLockerCenter.getInstance().isAppLockerInitialed());
    }

    @Test
    public void preActivityWithBothPermissionsHeldStillLetsTheUserPick() throws Exception {
        installLaunchable(mApp, MAIL);
        grantUsageAccess(mApp);
        // The overlay permission is granted on top of the usage stats, so both are held when the
        // screen opens.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ActivityController<AppLockPreActivity> pre = Robolectric.buildActivity(AppLockPreActivity.class).setup();
        assertFalse("the list stays open for picking", pre.get().isFinishing());
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightPin() throws Exception {
        lockedWithPin(mApp);
        // An unlocked package comes to the front first; the monitor ticks for it, yet no lock
        // screen appears.
        front("com.example.other");
        assertNull(lockScreen());
        front(MAIL);
        await(() -> lockScreen() != null);
        View lock = lockScreen();
        // A wrong PIN, then 500 ms on the main looper so any delayed handling of it has run before
        // the check.
        typePin(lock, "1111");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertNotNull("a wrong PIN keeps the lock", lockScreen());

        // Reuses the same view, which the assert above showed is still the lock screen.
        typePin(lock, "1234");
        await(() -> lockScreen() == null);

        // Switching to CHAT and back to MAIL must bring a lock screen back.
        front(CHAT);
        front(MAIL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("another locked app is locked", lockScreen());
    }

    @Test
    public void patternUnlocksOnlyWithTheSamePattern() throws Exception {
        lockedWithPin(mApp);
        LockerGraphicPassword pattern = patternLockOn(CHAT);
        // A three-dot pattern and then 1-2-3-6 must both fail. Each draw is followed by a second
        // on the main looper so the view has settled before the next draw.
        draw(pattern, 1, 2, 3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        draw(pattern, 1, 2, 3, 6);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertNotNull("a short or wrong pattern keeps the lock", lockScreen());
        draw(pattern, 1, 2, 3, 5);
        await(() -> lockScreen() == null);
    }

    @Test
    public void unlockingAnAppInTheListStopsLockingIt() throws Exception {
        lockedWithPin(mApp);
        AppLockerDataManager data = AppLockerDataManager.getInstance();
        LockerItem mail = null;
        // Picks the MAIL entry from the data manager's list. Unlocking it should leave CHAT as the
        // only locked app, which the await checks.
        for (LockerItem item : data.getAppLockInfos()) {
            if (MAIL.equals(item.getPackageName())) {
                mail = item;
            }
        }
        data.unlockItem(mail);
        await(() -> data.queryLockerInfo().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the store shows one entry, the idle and a 200 ms real sleep give the change time to
        // reach the monitor before MAIL comes to the front.
        Thread.sleep(200);
        front(MAIL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lockScreen());
    }

    @Test
    public void screenOffAndOnRelocksPerTheRelockSetting() throws Exception {
        lockedWithPin(mApp);
        // Under strategy 0, switching apps keeps an unlocked app open, but a screen-off and
        // screen-on cycle relocks it, as the steps below check.
        AppLockerSettingManager.getInstance().setRelockStrategy(0);
        front(MAIL);
        await(() -> lockScreen() != null);
        typePin(lockScreen(), "1234");
        await(() -> lockScreen() == null);
        front("com.example.other");
        front(MAIL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("unlocked once, it stays open", lockScreen());

        // the screen goes off while another app is in front
        front("com.example.other");
        screenOffAndOn(mApp);
        front(MAIL);
        await(() -> lockScreen() != null);

        // strategy 1: a short screen-off keeps the app open
        typePin(lockScreen(), "1234");
        await(() -> lockScreen() == null);
        // The strategy changes only after the unlock, and the same screen cycle must then leave
        // MAIL open.
        AppLockerSettingManager.getInstance().setRelockStrategy(1);
        front("com.example.other");
        screenOffAndOn(mApp);
        front(MAIL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lockScreen());
    }

    @Test
    public void ownLockGuardsTheAppLockList() throws Exception {
        lockedWithPin(mApp);
        // Opening AppLockActivity raises the lock screen on its own, with no app brought to the
        // front.
        Robolectric.buildActivity(AppLockActivity.class).setup();
        await(() -> lockScreen() != null);
        typePin(lockScreen(), "1234");
        await(() -> lockScreen() == null);
    }

    @Test
    public void installingARecommendedAppBeforeSetupShowsTheGuide() throws Exception {
        // Clears the singleton through reflection so getInstance builds a new manager for this
        // application. An earlier instance is unregistered from the event bus first so it doesn't
        // also act on the events.
        java.lang.reflect.Field single = AppLockNotificationGuideManager.class.getDeclaredField("sInstance");
        single.setAccessible(true);
        Object earlier = single.get(null);
        if (earlier != null) {
            MainApplication.getGlobalEventBus().unregister(earlier);
            single.set(null, null);
        }
        AppLockNotificationGuideManager.getInstance(mApp);
        installLaunchable(mApp, "com.whatsapp");
        // The broadcast carries the package as a package: URI. lockedWithPin is never called here,
        // so no lock is set up before the install.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        // Fails after 10 s if no notification with id 31 has been posted.
        await(() -> shadowOf(nm).getNotification(31) != null);
    }
}
