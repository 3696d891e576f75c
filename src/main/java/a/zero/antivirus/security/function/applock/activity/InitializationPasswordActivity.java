/*
 * Runs app-lock password setup through the numbered steps of LockerInitUserSecure: 1 enters a
 * password, 2 confirms it and 3 takes the recovery email. Step 4 stores a new first entry and
 * jumps straight to step 2. The "data" extra picks the mode: "reset" saves the password as soon as
 * it is confirmed, "reset_email" opens at step 3 to change only the email, and no value means
 * first-time setup, where commit saves the password and email together. Number codes arrive
 * through onNumberPasswordChange and graphic patterns through isGraphicPasswordRight; each keeps
 * the first entry in mPassword and compares the second entry to it.
 */
package a.zero.antivirus.security.function.applock.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.theme.ThemeManager;
import a.zero.antivirus.security.function.applock.view.widget.LockerInitUserSecure;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 加锁入口
 */
public class InitializationPasswordActivity extends AppLockerBaseActivity implements LockerInitUserSecure.OnEmailCommit, ILockerChangeListener {

    /**
     * Set to true in the result, together with RESULT_OK, only when first-time setup finishes in
     * commit.
     */
    public final static String INTENT_EXTRA_HAS_PASSWORD = "intent_extra_has_password";
    private boolean mIsResetPwd;
    private boolean mIsRestEmail;
    private AppLockerDataManager mAppLockerDataManager = null;
    private static final String EMAIL_PATTERN = "^\\w+([-|\\.]\\w+)*@\\w+(\\.\\w+)+$";

    public static final String TAG = "sampleuser Locker InitializationPasswordActivity";

    private LockerInitUserSecure mLockerInitUserSecure;
    private String mPassword;

    public static Intent getEntranceIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InitializationPasswordActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private boolean isEmail(CharSequence email) {
        // A null input gives false without reaching the regex.
        return email != null && Pattern.matches(EMAIL_PATTERN, email);
    }

    public static boolean isInitWithNumberCode() {
        // Unlock mode 1 is the number code, as shown by the paired setLockerPassword(1) and
        // setUnlockMode(1) calls in this class; mode 2 is the graphic pattern.
        return AppLockerSettingManager.getInstance().getUnlockMode() == 1;
    }

    /**
     * Uses the application context, so the NEW_TASK branch applies unless that context is an
     * Activity.
     */
    public static void startResetEmail() {
        Context context = MainApplication.getAppContext();
        Intent intent = new Intent(context, InitializationPasswordActivity.class);
        intent.putExtra("data", "reset_email");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startResetPassWord() {
        Context context = MainApplication.getAppContext();
        Intent intent = new Intent(context, InitializationPasswordActivity.class);
        intent.putExtra("data", "reset");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sends the same "reset" data as startResetPassWord and adds isNumber=true, so onCreate shows
     * the number locker. startResetPassWord leaves isNumber unset, which defaults to false and
     * gives the graphic locker.
     */
    public static void startSetNumberPassWord() {
        Context context = MainApplication.getAppContext();
        Intent intent = new Intent(context, InitializationPasswordActivity.class);
        intent.putExtra("data", "reset");
        intent.putExtra("isNumber", true);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent getEntranceIntent(Context context, boolean src) {
        Intent intent = getEntranceIntent(context);
        if (src) {
            // The extra is written only when src is true. onCreate reads it with a default of
            // false, so an absent extra and false behave the same.
            intent.putExtra("from_browser", src);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // mIsRestEmail is set only when the screen was opened to change the email; otherwise back
        // goes through the step-based handling.
        if (mIsRestEmail) {
            super.onBackPressed();
        } else {
            // At step 1, back leaves the screen. At step 3 (email), back returns to step 1, clears
            // the number input and restores the default background. Step 2 and every other step go
            // back one step through previousStep.
            int step = mLockerInitUserSecure.getStep();
            switch (step) {
            case 1:
                finish();
                break;
            case 3:
                // Undoes the background that askForEmail set when it moved to step 3.
                findViewById(R.id.root_container).setBackgroundResource(R.drawable.locker_default_bg);
                mLockerInitUserSecure.resetNumberLocker();
                mLockerInitUserSecure.setStep(1);
                break;
            case 2:
                mLockerInitUserSecure.previousStep();
                break;
            default:
                mLockerInitUserSecure.previousStep();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppLockerDataManager = AppLockerDataManager.getInstance();
        setContentView(R.layout.applock_activity_initialization_password);
        mLockerInitUserSecure = (LockerInitUserSecure) this.findViewById(R.id.locker_init_user_secure);
        ColorStatusBarUtil.appendStatusBarTopPadding(mLockerInitUserSecure);
        mLockerInitUserSecure.setLockerIcon(this.getPackageName());
        mLockerInitUserSecure.setLockerType(this);
        // The initial locker type follows the saved unlock mode. Reset mode below overrides it
        // from the isNumber extra.
        mLockerInitUserSecure.setShowLockerType(isInitWithNumberCode());
        mLockerInitUserSecure.setOnEmailCommit(this);
        mLockerInitUserSecure.setOnLockerChangeListener(InitializationPasswordActivity.this);
        // Step 1 is set before the extras are read, so "reset_email" can then move straight to
        // step 3.
        mLockerInitUserSecure.setStep(1);
        String data = this.getIntent().getStringExtra("data");
        if ("reset".equals(data)) {
            mLockerInitUserSecure.setStepVisible(4);
            // With mIsResetPwd set, a confirmed password is saved immediately instead of going on
            // to the email step.
            mIsResetPwd = true;
            boolean isNumber = this.getIntent().getBooleanExtra("isNumber", false);
            if (isNumber) {
                mLockerInitUserSecure.setShowLockerType(true);
            } else {
                mLockerInitUserSecure.setShowLockerType(false);
            }
        } else if ("reset_email".equals(data)) {
            mIsRestEmail = true;
            mIsResetPwd = false;
            mLockerInitUserSecure.setStep(3);
        } else {
            mLockerInitUserSecure.setStepVisible(0);
            mIsResetPwd = false;
        }

        boolean isComeFromBrowser = false;
        if (getIntent().getBooleanExtra("from_browser", false)) {
            isComeFromBrowser = true;
        }

        if (isComeFromBrowser) {
            TextView tv = (TextView) findViewById(R.id.layout_instruction_text);
            tv.setText(R.string.bookmark_locker_init_title);
        }
        // The theme loader stays flagged as in the set-password view for as long as this activity
        // exists; onDestroy clears the flag.
        ThemeManager.getInstance().getDefaultThemeLoader().setInSetPasswordView(true);

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().getDefaultThemeLoader().setInSetPasswordView(false);
    }

    @Override
    public void onBackPress(boolean isBackPress) {
    }

    @Override
    public void onNumberPasswordChange(String pwd) {
        // Number input is ignored unless the number locker is shown; graphic input goes through
        // isGraphicPasswordRight.
        if (mLockerInitUserSecure.showLockerType()) {
            mLockerInitUserSecure.numberPasswordChange(pwd);
            // Only a code of exactly four characters moves the flow forward; shorter input only
            // updates the display. For example, "12" just redraws, while "1234" at step 1 is
            // stored and the screen moves to step 2 after 200 ms.
            if (pwd.length() == 4) {
                int step = mLockerInitUserSecure.getStep();
                switch (step) {
                case 1:
                    mPassword = pwd;
                    MainApplication.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLockerInitUserSecure.nextStep();
                        }

                    }, 200);
                    break;
                case 2:
                    // If "1234" is followed by "1234", then after 500 ms reset mode saves the code
                    // as mode 1 and finishes, while first-time setup moves on to the email step.
                    // If "1234" is followed by "1235", a toast appears and the input is cleared.
                    if (pwd.equals(mPassword)) {
                        MainApplication.postRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsResetPwd) {
                                    mAppLockerDataManager.setLockerPassword(1, mPassword);
                                    AppLockerSettingManager.getInstance().setUnlockMode(1);
                                    Toast.makeText(InitializationPasswordActivity.this, R.string.forget_reset_pwd_success, Toast.LENGTH_SHORT).show();
                                    InitializationPasswordActivity.this.finish();
                                } else {
                                    askForEmail();
                                }

                            }
                        }, 500);
                    } else {
                        Toast.makeText(InitializationPasswordActivity.this, R.string.initializationpassword_pwd_not_equals, Toast.LENGTH_SHORT).show();
                        mLockerInitUserSecure.resetNumberLocker();
                        // A mismatch goes to step 4, not step 1. The next four-digit entry is
                        // stored as the new first code and jumps directly to confirmation.
                        mLockerInitUserSecure.setStep(4);
                    }
                    break;

                case 4:
                    mPassword = pwd;
                    MainApplication.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLockerInitUserSecure.setStep(2);
                        }
                    }, 200);
                    break;
                }
            }
        }
    }

    /** First-time setup, once the password is confirmed: step 3, the recovery email. */
    private void askForEmail() {
        // Moves from step 2 to step 3, switches the background and focuses the email field with
        // its text selected. The soft keyboard is opened for that field.
        mLockerInitUserSecure.nextStep();
        InitializationPasswordActivity.this.findViewById(R.id.root_container).setBackgroundResource(R.color.start_set_bg);
        TextView textView = ((TextView) findViewById(R.id.locker_number_show));
        textView.setSelectAllOnFocus(true);
        textView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textView, 0);
    }

    @Override
    public boolean isGraphicPasswordRight(String pwd) {
        // While the number locker is shown, graphic input is accepted without being processed.
        if (mLockerInitUserSecure.showLockerType()) {
            return true;
        }

        mLockerInitUserSecure.numberPasswordChange(pwd);
        // A pattern needs at least four points. A shorter one shows a toast but still returns
        // true.
        if (pwd.length() >= 4) {
            int step = mLockerInitUserSecure.getStep();

            switch (step) {
            case 1:
                mPassword = pwd;
                MainApplication.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLockerInitUserSecure.nextStep();
                    }
                }, 200);
                break;
            case 2:
                if (pwd.equals(mPassword)) {
                    MainApplication.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsResetPwd) {
                                // Reset mode saves the pattern as mode 2 and finishes; first-time
                                // setup asks for the email instead.
                                mAppLockerDataManager.setLockerPassword(2, mPassword);
                                AppLockerSettingManager.getInstance().setUnlockMode(2);
                                Toast.makeText(InitializationPasswordActivity.this, R.string.forget_reset_pwd_success, Toast.LENGTH_SHORT).show();
                                InitializationPasswordActivity.this.finish();
                            } else {
                                askForEmail();
                            }
                        }
                    }, 500);
                } else {
                    Toast.makeText(InitializationPasswordActivity.this, R.string.initializationpassword_pwd_not_equals, Toast.LENGTH_SHORT).show();
                    mLockerInitUserSecure.resetNumberLocker();
                    // Unlike the number path, a graphic mismatch goes back to step 1, and this is
                    // the only case that returns false.
                    mLockerInitUserSecure.setStep(1);
                    return false;
                }

                break;

            case 4:
                mPassword = pwd;
                MainApplication.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLockerInitUserSecure.setStep(2);
                    }
                }, 200);
                break;
            }
        } else {
            Toast.makeText(InitializationPasswordActivity.this, R.string.set_graphic_password_message_too_short, Toast.LENGTH_SHORT).show();
        }
        // Reached for accepted entries, for too-short patterns and for steps that have no case
        // here.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time the window gains focus, not only the first time.
            mLockerInitUserSecure.prepareAnimation();
        }
    }

    @Override
    public void commit(String email) {
        // In email-only mode just the email is saved and the screen closes. An invalid address
        // shows a toast and keeps the screen open.
        if (mIsRestEmail) {
            if (isEmail(email)) {
                mAppLockerDataManager.saveLockerEmail(email);
                finish();
            } else {
                Toast.makeText(InitializationPasswordActivity.this, R.string.init_email_prompt1, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (isEmail(email)) {
                // The password is saved under the locker type currently shown, not the unlock mode
                // stored earlier. mPassword holds the entry made at step 1 and confirmed at step
                // 2.
                if (mLockerInitUserSecure.showLockerType()) {
                    mAppLockerDataManager.setLockerPassword(1, mPassword);
                    AppLockerSettingManager.getInstance().setUnlockMode(1);
                } else {
                    mAppLockerDataManager.setLockerPassword(2, mPassword);
                    AppLockerSettingManager.getInstance().setUnlockMode(2);
                }
                mAppLockerDataManager.saveLockerEmail(email);
                // The guard service is started once a password exists; COMMAND_FRONT_MONITOR and
                // null are passed as given.
                GuardService.startGuardService(MainApplication.getAppContext(), GuardService.COMMAND_FRONT_MONITOR, null);
                // The result tells the caller that a password now exists.
                Intent intent = new Intent();
                intent.putExtra(INTENT_EXTRA_HAS_PASSWORD, true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(InitializationPasswordActivity.this, R.string.init_email_prompt1, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
