/*
 * Runs the app-lock password recovery screen. It shows the stored locker email, passes that
 * address to ForgetPasswordManager.sendEmail, and passes the typed code to
 * ForgetPasswordManager.checkCode. It moves on only when the event subscriber registered in
 * onCreate receives a successful AppLockerCheckSecurityCode. It then opens the password setup
 * screen that matches the current unlock mode and finishes. onDestroy unregisters that subscriber
 * and then posts a ForgetPasswordActivityEvent.
 */
package a.zero.antivirus.security.function.applock.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.ForgetPasswordActivityEvent;
import a.zero.antivirus.security.function.applock.event.AppLockerCheckSecurityCode;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.model.ForgetPasswordManager;
import a.zero.antivirus.security.util.log.Loger;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 密码找回页面
 *
 */
public class PasswordFindbackFromBrowserActivity extends AppLockerBaseActivity implements View.OnClickListener {

    /**
     * Title-bar back area; a click on it is routed to onBackPressed.
     */
    private RelativeLayout mTopTitleBack;

    private TextView mEmailTextView;
    private TextView mSubmitEmail;
    private EditText mCheckCodeEditText;
    private TextView mResetPwdTextView;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    IOnEventMainThreadSubscriber<AppLockerCheckSecurityCode> mCheckSecurityCodeSubscriber;

    @Override
    public void onClick(View v) {
        // The three checks are independent and compare by reference, so each click matches at most
        // one of the views wired up in onCreate.
        if (v == mSubmitEmail) {
            ForgetPasswordManager.sendEmail(PasswordFindbackFromBrowserActivity.this,
                    mEmailTextView.getText().toString());
        }

        if (v == mResetPwdTextView) {
            // Nothing is returned here; the screen reacts only when mCheckSecurityCodeSubscriber
            // receives the check event.
            ForgetPasswordManager.checkCode(mCheckCodeEditText.getText().toString());
        }

        if (v == mTopTitleBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_findback);

        mEmailTextView = (TextView) findViewById(R.id.forget_email);
        mSubmitEmail = (TextView) findViewById(R.id.forget_send_email);
        mSubmitEmail.setOnClickListener(this);
        mCheckCodeEditText = (EditText) findViewById(R.id.forget_edit);
        mResetPwdTextView = (TextView) findViewById(R.id.forget_reset_pwd);
        mResetPwdTextView.setOnClickListener(PasswordFindbackFromBrowserActivity.this);
        mTopTitleBack = (RelativeLayout) findViewById(R.id.common_title_back_and_text);
        mTopTitleBack.setOnClickListener(this);

        ((TextView) findViewById(R.id.common_title_main_text)).setText(getString(R.string.forget_title));

        // The email arrives through a listener callback, so setText is posted with
        // postRunOnUiThread and the TextView is touched on the main thread whichever thread
        // delivers it.
        AppLockerDataManager.getInstance().getLockerEmail(new BaseOnAppLockerDataListener() {
            @Override
            public void onGetLockerEmail(final String email) {
                MainApplication.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEmailTextView.setText(email);
                    }
                });
            }
        });

        mCheckSecurityCodeSubscriber = new IOnEventMainThreadSubscriber<AppLockerCheckSecurityCode>() {

            @Subscribe(threadMode = ThreadMode.MAIN)
            @Override
            public void onEventMainThread(AppLockerCheckSecurityCode event) {
                // A failed check is ignored and the screen stays open, so the user can type
                // another code or send the email again.
                if (event.mIsSuccess) {
                    int type = AppLockerSettingManager.getInstance().getUnlockMode();
                    Loger.d("kvan", "Password find back reset: " + type);
                    // Unlock mode 1 opens the number-password setup and mode 2 the reset flow; any
                    // other value opens nothing, but the screen still finishes.
                    if (1 == type) {
                        InitializationPasswordActivity.startSetNumberPassWord();
                    } else if (2 == type) {
                        InitializationPasswordActivity.startResetPassWord();
                    }
                    finish();
                }

            }
        };
        // This registration must be paired with the unregister in onDestroy, otherwise the bus
        // keeps a reference to this destroyed activity.
        MainApplication.getGlobalEventBus().register(mCheckSecurityCodeSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCheckSecurityCodeSubscriber != null) {
            MainApplication.getGlobalEventBus().unregister(mCheckSecurityCodeSubscriber);
        }

        // Posted on every destroy, whether or not a code was ever verified, and after the
        // subscriber has been unregistered.
        MainApplication.getGlobalEventBus().post(new ForgetPasswordActivityEvent(true));
    }
}
