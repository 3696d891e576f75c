/*
 * Password recovery screen. It loads the saved locker email into a view, sends a code to it
 * through ForgetPasswordManager.sendEmail and submits the typed code with checkCode. The outcome
 * comes back as an AppLockerCheckSecurityCode event on the global bus. On success, the stored
 * unlock mode decides whether InitializationPasswordActivity reopens for a number reset or a
 * graphic reset, and then this screen closes. Every destroy unregisters that subscriber and posts
 * ForgetPasswordActivityEvent(true).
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
 * 
 * <br>
 * 类描述: 密码找回Activity<br>
 * 功能详细描述: 1.显示报警邮箱地址<br>
 * 2.处理发送邮箱和检验验证码逻辑<br>
 * 3.显示重置密码窗口<br>
 */
public class PasswordFindbackActivity extends AppLockerBaseActivity implements View.OnClickListener {
    private TextView mEmailTextView;
    private TextView mSubmitEmail;
    private TextView mResetPwdTextView;
    private EditText mCheckCodeEditText;
    private RelativeLayout mTopTitleBack;

    /**
     * Created and registered in onCreate. The null check in onDestroy covers a destroy that
     * happens before that point.
     */
    IOnEventMainThreadSubscriber<AppLockerCheckSecurityCode> mCheckSecurityCodeSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_findback);

        mEmailTextView = (TextView) findViewById(R.id.forget_email);
        mSubmitEmail = (TextView) findViewById(R.id.forget_send_email);
        mSubmitEmail.setOnClickListener(this);

        mCheckCodeEditText = (EditText) findViewById(R.id.forget_edit);
        mResetPwdTextView = (TextView) findViewById(R.id.forget_reset_pwd);
        mResetPwdTextView.setOnClickListener(this);

        mTopTitleBack = (RelativeLayout) findViewById(R.id.common_title_back_and_text);
        mTopTitleBack.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.common_title_main_text);
        tv.setText(getString(R.string.forget_title));

        // The email comes back through a callback, and setting the text is posted to the UI
        // thread.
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
                // A failed check is ignored, so the screen stays open for another try.
                if (event.mIsSuccess) {
                    int mode = AppLockerSettingManager.getInstance().getUnlockMode();
                    Loger.d("kvan", "Password find back reset: " + mode);
                    // Mode 1 reopens setup for a number code and mode 2 for a pattern. Any other
                    // mode starts nothing, but the screen still finishes.
                    if (1 == mode) {
                        InitializationPasswordActivity.startSetNumberPassWord();
                    } else if (2 == mode) {
                        InitializationPasswordActivity.startResetPassWord();
                    }
                    PasswordFindbackActivity.this.finish();
                }
            }

        };

        // Registered in addition to the base class's finish subscriber, so either event can close
        // this screen.
        MainApplication.getGlobalEventBus().register(mCheckSecurityCodeSubscriber);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCheckSecurityCodeSubscriber != null) {
            MainApplication.getGlobalEventBus().unregister(mCheckSecurityCodeSubscriber);
        }
        // Posted on every destroy, whether or not the code check succeeded.
        MainApplication.getGlobalEventBus().post(new ForgetPasswordActivityEvent(true));
    }

    @Override
    public void onClick(View v) {
        // These are separate if statements comparing view identity, so each click matches at most
        // one of the three views.
        if (v == mSubmitEmail) {
            // The code is sent to whatever the email view shows at click time, which is the loaded
            // address once its callback has run.
            ForgetPasswordManager.sendEmail(PasswordFindbackActivity.this, mEmailTextView.getText().toString());
        }

        if (v == mResetPwdTextView) {
            ForgetPasswordManager.checkCode(mCheckCodeEditText.getText().toString());

        }
        if (v == mTopTitleBack) {
            // The title-bar back area behaves like the system back key.
            onBackPressed();
        }
    }
}
