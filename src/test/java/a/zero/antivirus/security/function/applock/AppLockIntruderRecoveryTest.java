/*
 * Runs app-lock flows end to end using helpers from AppLockJobsTest: front brings a locked app
 * forward, lockScreen finds the lock view, and typePin and draw enter a PIN or pattern. Each test
 * starts and ends with resetAppLock so settings and stored photos do not carry over between tests.
 * The recovery test also runs a local mail server and registers this object on the global event
 * bus to collect code-check results. Lock handling and photo saving finish later, so the tests
 * wait with await until a condition holds instead of asserting at once.
 */
package a.zero.antivirus.security.function.applock;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.activity.AppLockSettingActivity;
import a.zero.antivirus.security.function.applock.activity.InitializationPasswordActivity;
import a.zero.antivirus.security.function.applock.activity.PasswordFindbackActivity;
import a.zero.antivirus.security.function.applock.event.AppLockerCheckSecurityCode;
import a.zero.antivirus.security.function.applock.intruder.IntruderDisplayBean;
import a.zero.antivirus.security.function.applock.intruder.IntruderGalleryActivity;
import a.zero.antivirus.security.function.applock.intruder.IntruderMainActivity;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.model.ForgetPasswordManager;
import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepDataManager;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepFileUtil;
import a.zero.antivirus.security.util.preferences.PreferencesManager;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mail.MailServer;

import static a.zero.antivirus.security.function.applock.AppLockJobsTest.await;
import static a.zero.antivirus.security.function.applock.AppLockJobsTest.front;
import static a.zero.antivirus.security.function.applock.AppLockJobsTest.lockScreen;
import static a.zero.antivirus.security.function.applock.AppLockJobsTest.lockedWithPin;
import static a.zero.antivirus.security.function.applock.AppLockJobsTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App lock: intruder photo and gallery, settings that change the lock screen, and
 * password recovery by a mailed code.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockIntruderRecoveryTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Outcomes of AppLockerCheckSecurityCode events in arrival order. The recovery test waits on
     * its size to know each check has been reported.
     */
    private final List<Boolean> mChecks = new ArrayList<>();
    /**
     * Set only by the recovery test, so tearDown stops it only when it is not null.
     */
    private MailServer mMail;

    /**
     * Runs on the main thread for each code-check event once this object is registered on the
     * global bus, and records whether the check passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppLockerCheckSecurityCode event) {
        mChecks.add(event.mIsSuccess);
    }

    @Before
    public void setUp() {
        AppLockJobsTest.resetAppLock();
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_is_never_unlock_succ", false);
    }

    @After
    public void tearDown() throws Exception {
        AppLockJobsTest.resetAppLock();
        if (mMail != null) {
            mMail.stop();
        }
        MainApplication.getGlobalEventBus().unregister(this);
    }

    /**
     * Adds one front-facing camera with id 0 to the shadow camera list, so the intruder photo path
     * finds a front camera.
     */
    private static void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /**
     * Runs with Robolectric's native graphics so bitmap work behaves as it would on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wrongTriesTakeAnIntruderPhotoShownUnreadAfterTheNextUnlock() throws Exception {
        frontCamera();
        lockedWithPin(mApp);
        AppLockerSettingManager.getInstance().setIsIntruderOn(true);
        // With the count at 3, the first two wrong PINs take no photo and the third takes one, as
        // the next lines check.
        AppLockerSettingManager.getInstance().setTimesToShotIntruder(3);
        AntiPeepDataManager peep = AntiPeepDataManager.getInstance(mApp);
        // Photos may already exist, so counts are measured from before. The new photo lands at
        // index before in the unread list.
        int before = peep.getUnreadPhoto().size();

        front(AppLockJobsTest.MAIL);
        await(() -> lockScreen() != null);
        typePin(lockScreen(), "1111");
        typePin(lockScreen(), "2222");
        // The pause gives a photo that should not be taken time to appear, so the unchanged count
        // means something.
        Thread.sleep(300);
        assertEquals("no photo before the set count", before, peep.getUnreadPhoto().size());
        typePin(lockScreen(), "3333");
        await(() -> peep.getUnreadPhoto().size() == before + 1);
        AntiPeepBean photo = peep.getUnreadPhoto().get(before);
        assertEquals(AppLockJobsTest.MAIL, photo.getPackageName());
        // The photo file name must be digits followed by .jpg.
        assertTrue(new File(photo.getPath()).getName().matches("\\d+\\.jpg"));

        // The right PIN unlocks, and after it the app starts the gallery for the unread photo.
        typePin(lockScreen(), "1234");
        await(() -> lockScreen() == null);
        Intent gallery = shadowOf(mApp).getNextStartedActivity();
        // Started intents are taken in order until the gallery one is found, because other
        // activities may have been started first.
        while (gallery != null && !IntruderGalleryActivity.class.getName().equals(gallery.getComponent().getClassName())) {
            gallery = shadowOf(mApp).getNextStartedActivity();
        }
        assertTrue("the unread photo is shown after the good unlock", gallery != null);
        // left with OK at once, while it may still be loading the photo it moves to the read folder
        ActivityController<IntruderGalleryActivity> shown = Robolectric.buildActivity(IntruderGalleryActivity.class, gallery).setup();
        shown.get().findViewById(R.id.intruder_gallery_ok_btn).performClick();
        // Closing the gallery fully lets the shown photo leave the unread list. That is why the
        // unread count below is back to before + 1 after one more photo.
        shown.pause().stop().destroy();

        // a second photo, of wrong patterns on another app; the gallery groups both under today
        View pattern = AppLockJobsTest.patternLockOn(AppLockJobsTest.CHAT);
        // Three wrong patterns on the second app reach the count of 3 and take the second photo.
        for (int i = 0; i < 3; i++) {
            AppLockJobsTest.draw(pattern, 1, 2, 3, 6);
        }
        await(() -> peep.getUnreadPhoto().size() == before + 1);
        // Its create time is kept: it dates the day group title and locates its file in the unread
        // folder later.
        long second = peep.getUnreadPhoto().get(before).getCreateTime();
        // Pattern 1-2-3-5 is the right one, so this unlocks the second app.
        AppLockJobsTest.draw(pattern, 1, 2, 3, 5);
        await(() -> lockScreen() == null);
        ActivityController<IntruderMainActivity> main = Robolectric.buildActivity(IntruderMainActivity.class).setup();
        ExpandableListView days = main.get().findViewById(R.id.intruder_main_listview);
        // Waits until the list has its adapter and shows more than one row before reading groups.
        await(() -> days.getExpandableListAdapter() != null && days.getChildCount() > 1);
        // Both photos were taken today, so one day group holds all before + 2 photos.
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        IntruderDisplayBean today = (IntruderDisplayBean) days.getExpandableListAdapter().getGroup(0);
        // The group title is the photo's creation day in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(second)),
                ((TextView) days.findViewById(R.id.duplicate_photo_parent_list_title)).getText().toString());
        assertEquals(before + 2, today.getSubList().size());

        // open the newest photo, delete it from its page, then clear the rest from the menu
        days.findViewById(R.id.fragment_duplicate_child_img_block_0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View share = main.get().getSupportFragmentManager().findFragmentByTag("AppLockImageShareFragment").getView();
        TextView page = share.findViewById(R.id.common_title_main_text);
        // The page counter reads position/total, so the first block opens at 1 of before + 2.
        assertEquals("1/" + (before + 2), page.getText().toString());
        Thread.sleep(600); // the page takes no second tap within half a second
        share.findViewById(R.id.delete_image).performClick();
        // Deleting asks for confirmation in a dialog, and its OK button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_common_dialog_confirm).performClick();
        String newest = AntiPeepFileUtil.getUnreadPath(second);
        // Waits for the second photo's unread file to be gone and for the day group to drop to
        // before + 1.
        await(() -> !new File(newest).exists() && today.getSubList().size() == before + 1);
        // The counter total follows the deletion: 1 of before + 1.
        assertEquals("1/" + (before + 1), page.getText().toString());

        share.findViewById(R.id.common_title_back_and_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title bar's extra button opens the menu that holds clear all.
        main.get().findViewById(R.id.intruder_main_title).findViewById(R.id.common_title_main_extra_btn).performClick();
        main.get().findViewById(R.id.intruder_main_menu_clear_all).performClick();
        // The empty view shows right after clear all, without waiting.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.intruder_main_no_content).getVisibility());
        // The store is reloaded before its list is read. Then the list must be empty and the first
        // photo's file must be gone.
        peep.updateAllPhoto();
        await(() -> peep.getAllPhotoAfterUpdate().isEmpty() && !new File(photo.getPath()).exists());
    }

    @Test
    public void settingsRowsChangeWhatTheLockScreenDoes() throws Exception {
        lockedWithPin(mApp);
        AppLockJobsTest.usePattern();
        AppLockerSettingManager.getInstance().setRelockStrategy(0);
        // The relock strategy starts at 0, so the tap below must be what changes it.
        ActivityController<AppLockSettingActivity> screen = Robolectric.buildActivity(AppLockSettingActivity.class).setup();
        ExpandableListView list = screen.get().findViewById(R.id.app_lock_setting_list_view);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // Rows are built straight from the adapter and clicked. Row 2 of group 0 must set the
        // relock strategy to 2.
        rows.getChildView(0, 2, false, null, list).performClick();
        assertEquals(2, AppLockerSettingManager.getInstance().getRelockStrategy());
        // Group 1's rows are searched by title rather than position, so the invisible-pattern row
        // is found wherever it sits.
        for (int i = 0; i < rows.getChildrenCount(1); i++) {
            View row = rows.getChildView(1, i, false, null, list);
            if (((TextView) row.findViewById(R.id.title_setting_item)).getText().toString().equals(
                    mApp.getString(R.string.app_lock_setting_invisible_pattern))) {
                row.performClick();
            }
        }
        assertTrue(AppLockerSettingManager.getInstance().isInvisiblePattern());

        // "relock every time": an app unlocked a moment ago locks again on its next entry
        front(AppLockJobsTest.MAIL);
        await(() -> lockScreen() != null);
        // Draws on the lock view's pattern widget. 1-2-3-5 unlocks because usePattern set that
        // pattern.
        AppLockJobsTest.draw(lockScreen().findViewById(R.id.locker_graphic_password), 1, 2, 3, 5);
        await(() -> lockScreen() == null);
        // Leaving for another app and returning must lock again, even though the unlock was a
        // moment ago.
        front("com.example.other");
        front(AppLockJobsTest.MAIL);
        await(() -> lockScreen() != null);
    }

    @Test
    public void changeEmailFromSettingsAsksOnlyForTheEmail() throws Exception {
        AppLockJobsTest.usePattern();
        InitializationPasswordActivity.startResetEmail();
        InitializationPasswordActivity change = Robolectric.buildActivity(InitializationPasswordActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.widget_init_email).getVisibility());
        ((EditText) change.findViewById(R.id.locker_number_show)).setText("new@example.com");
        change.findViewById(R.id.submit_email_ripple).performClick();
        // Submitting a new email closes the screen and leaves the pattern 1235 unchanged.
        assertTrue(change.isFinishing());
        assertEquals("1235", AppLockerDataManager.getInstance().getGraphicPassword());
    }

    @Test
    public void forgotPasswordMailsACodeThatOpensTheResetOnce() throws Exception {
        mMail = MailServer.start(0);
        // The recovery code sends mail to the address held in the system property named by
        // MAIL_SERVER_SETTING, here the local server.
        System.setProperty(ForgetPasswordManager.MAIL_SERVER_SETTING, mMail.getAddress());
        // Registered before any code check, so every AppLockerCheckSecurityCode event lands in
        // mChecks.
        MainApplication.getGlobalEventBus().register(this);
        // first-time setup as a new user meets it: a pattern, drawn twice, then the recovery email
        AppLockerSettingManager.getInstance().setUnlockMode(AppLockerSettingManager.TYPE_GRAPHIC);
        InitializationPasswordActivity setup = Robolectric.buildActivity(InitializationPasswordActivity.class,
                InitializationPasswordActivity.getEntranceIntent(mApp)).setup().get();
        TextView prompt = setup.findViewById(R.id.layout_instruction_text);
        assertEquals(mApp.getString(R.string.lokcer_init_instruction_first), prompt.getText().toString());
        // Before the pattern is set, the description is not yet the email prompt.
        assertNotEquals(mApp.getString(R.string.init_email_prompt),
                ((TextView) setup.findViewById(R.id.layout_desc_text)).getText().toString());
        View pattern = setup.findViewById(R.id.locker_graphic_password);
        AppLockJobsTest.draw(pattern, 1, 2, 3, 5);
        // Looper time is advanced after each drawing, so the screen's delayed steps run: first
        // from the first drawing to the second, then to the email prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppLockJobsTest.draw(pattern, 1, 2, 3, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(mApp.getString(R.string.init_email_prompt), prompt.getText().toString());
        ((EditText) setup.findViewById(R.id.locker_number_show)).setText("owner@example.com");
        setup.findViewById(R.id.submit_email_ripple).performClick();
        assertTrue(setup.isFinishing());
        // The saved pattern is read back as the digit string 1235, matching the points drawn.
        await(() -> "1235".equals(AppLockerDataManager.getInstance().getGraphicPassword()));

        ActivityController<PasswordFindbackActivity> screen = Robolectric.buildActivity(PasswordFindbackActivity.class).setup();
        TextView email = screen.get().findViewById(R.id.forget_email);
        // The recovery screen fills in the stored email, possibly after loading, so the test waits
        // for it.
        await(() -> "owner@example.com".contentEquals(email.getText()));

        screen.get().findViewById(R.id.forget_send_email).performClick();
        // Waits up to 10000 ms for one mail. It must go to the recovery address, and the first
        // six-digit run in its body is the code.
        List<MailServer.Message> mails = mMail.awaitMessages(1, 10000);
        assertEquals("owner@example.com", mails.get(0).to.get(0));
        Matcher m = Pattern.compile("(\\d{6})").matcher(mails.get(0).body);
        assertTrue(m.find());
        String code = m.group(1);

        EditText input = screen.get().findViewById(R.id.forget_edit);
        // The wrong code always differs from the real one: 000000, or 000001 when the real code is
        // 000000.
        input.setText(code.equals("000000") ? "000001" : "000000");
        screen.get().findViewById(R.id.forget_reset_pwd).performClick();
        await(() -> mChecks.size() == 1);
        assertFalse("a wrong code is refused", mChecks.get(0));

        input.setText(code);
        screen.get().findViewById(R.id.forget_reset_pwd).performClick();
        await(() -> mChecks.size() == 2);
        assertTrue(mChecks.get(1));
        // The right code finishes the screen and starts the reset screen with data set to reset.
        assertTrue(screen.get().isFinishing());
        Intent reset = shadowOf(mApp).getNextStartedActivity();
        assertEquals("reset", reset.getStringExtra("data"));

        // used once; a code older than 24 hours is refused too
        ForgetPasswordManager.checkCode(code);
        await(() -> mChecks.size() == 3);
        assertFalse(mChecks.get(2));
        // A new code is saved, then its check_code_time is moved back past 24 hours, so checking
        // it must fail even though it is unused.
        AppLockerDataManager.getInstance().saveLockerCheckCode("123456");
        Thread.sleep(100);
        PreferencesManager prefs = PreferencesManager.getSharedPreference("locker_sp_secure");
        prefs.edit();
        // 25 * 60 * 60 * 1000 ms is 25 hours, one hour past the limit.
        prefs.putLong("check_code_time", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        prefs.commit();
        ForgetPasswordManager.checkCode("123456");
        await(() -> mChecks.size() == 4);
        assertFalse(mChecks.get(3));
    }
}
