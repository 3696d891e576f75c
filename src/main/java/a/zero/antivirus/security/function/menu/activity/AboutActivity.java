/*
 * Shows the app's about screen: name, version, device model and a privacy text with tappable
 * links. It also offers buttons for sharing, a social page, an ad-choice page, a community page
 * and an update-check event. onCreate sets the layout before initView looks up and wires the
 * views, so findViewById finds them. Taps arrive through onClick or the title bar listeners, and
 * most handlers first ask a ButtonClick whether the tap came too soon.
 */
package a.zero.antivirus.security.function.menu.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.V;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ">>> AboutActivity";
    /**
     * Target of the ad-choice row, opened through AppUtils.openLinkSafe with the application
     * context.
     */
    public static final String AD_CHOICE_LINK = "https://m.facebook.com/ads/ad_choices";

    /**
     * Reads versionName from this package's PackageInfo. If the package lookup throws
     * NameNotFoundException, the stack trace is printed and the empty string is returned, so the
     * version line shows the format with an empty value.
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();

        String appVersionName = "";
        try {
            appVersionName = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    /**
     * Debounces taps by timestamp. The result depends only on the time of the last call that was
     * let through on the same instance.
     */
    private class ButtonClick {
        /**
         * Zero means no tap has been accepted yet, so the first call measures against the epoch
         * and is never counted as fast.
         */
        private long mPrevTime = 0l;

        public ButtonClick() {
        }

        /**
         * Returns true when 1 to 299 ms have passed since the last accepted tap. Any other gap,
         * including zero or a clock that went backwards, accepts the tap and records the current
         * time. For example, with a previous accepted tap at 1000 ms, a call at 1200 returns true,
         * while a call at 1400 returns false and moves mPrevTime to 1400.
         */
        public boolean isFastClick() {
            boolean flag = true;

            long curTime = System.currentTimeMillis();
            long offset = curTime - mPrevTime;
            if (offset < 300 && offset > 0) {
                flag = true;
            } else {
                flag = false;
                mPrevTime = curTime;
            }
            return flag;
        }
    }

    /**
     * Must run after setContentView, because every lookup here goes through the inflated
     * activity_about layout.
     */
    private void initView() {
        // 自定义Title性相关
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.activity_about_title);
        commonTitle.setTitleName(R.string.about_name);
        commonTitle.setOnBackListener(new CommonTitle.OnBackListener() {

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        commonTitle.setExtraBtn(R.drawable.about_share);
        commonTitle.setOnExtraListener(new CommonTitle.OnExtraListener() {

            @Override
            public void onExtraClick() {
                ButtonClick bc = new ButtonClick();
                if (bc.isFastClick()) {
                    return;
                }
                shareApp();
            }
        });

        TextView appName = (TextView) findViewById(R.id.tv_app_name);
        appName.setText(AppUtils.getAppName(this, getPackageName()));

        TextView versionNumber = (TextView) findViewById(R.id.tv_app_version);
        // Fills the about_app_version format string with getVersionName(), which may be empty.
        versionNumber.setText(String.format(getString(R.string.about_app_version), getVersionName()));

        V.f(this, R.id.ll_facebook).setOnClickListener(this);
        V.f(this, R.id.ll_google_plus).setOnClickListener(this);
        ((TextView) V.f(this, R.id.tv_privacy)).setMovementMethod(new LinkMovementMethod());
        ((TextView) V.f(this, R.id.tv_privacy)).setText(PrivacyHelper.getPolicySpannableString(this,
                R.string.about_virus_policies));
        // These rows are routed to onClick below, which switches on the view id.
        V.f(this, R.id.tv_trust_look).setOnClickListener(this);
        V.f(this, R.id.activity_about_ad_choice).setOnClickListener(this);

        // Manufacturer and model are joined with a space, then upper-cased with Locale.US so the
        // result does not depend on the device's language.
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        ((TextView) findViewById(R.id.device_model)).setText(deviceName.toUpperCase(Locale.US));

        findViewById(R.id.tv_check_upgrade).setOnClickListener(this);

        // Returning false leaves the long press unconsumed, so default handling still runs.
        findViewById(R.id.iv_icon).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case in braces declares its own ButtonClick, and the break after each block stops
        // fall-through into the next case.
        switch (v.getId()) {
            case R.id.ll_facebook: {
                ButtonClick bc = new ButtonClick();
                if (bc.isFastClick()) {
                    return;
                }

                AppUtils.likeUsOnFacebook(this);

            }
            break;

            case R.id.activity_about_ad_choice: {
                ButtonClick bc = new ButtonClick();
                if (bc.isFastClick()) {
                    return;
                }
                AppUtils.openLinkSafe(getApplicationContext(), AD_CHOICE_LINK);
            }
            break;

            case R.id.ll_google_plus: {
                ButtonClick bc = new ButtonClick();
                if (bc.isFastClick()) {
                    return;
                }

                AppUtils.jumpUrl("https://community.example/feedback");
            }
            break;

            // Only records an analytics event and runs no fast-click check.
            case R.id.tv_check_upgrade:
                UMSdkHelper.onEvent("update_click");
                break;

            case R.id.tv_trust_look: {
                ButtonClick bc = new ButtonClick();
                if (bc.isFastClick()) {
                    return;
                }
            }
            break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initView depends on the layout set just above.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * <br>功能简述: 分享app
     */
    public void shareApp() {
        // Debounced here as well as in the title listener, so a direct call to shareApp is also
        // filtered.
        ButtonClick bc = new ButtonClick();
        if (bc.isFastClick()) {
            return;
        }

        // Uses the raw SEND action and extra key strings with a plain-text type. The subject is
        // the app name in about_share_title, and the body is the app_name resource in
        // about_share_content_format.
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        String title = String.format(getString(R.string.about_share_title), AppUtils.getAppName(this, getPackageName()));
        shareIntent.putExtra("android.intent.extra.SUBJECT", title);
        shareIntent.putExtra(
                "android.intent.extra.TEXT",
                getResources().getString(R.string.about_share_content_format,
                        getString(R.string.app_name)));
        // If no app can handle the share chooser, a toast is shown instead of letting
        // ActivityNotFoundException end the activity.
        try {
            startActivity(Intent.createChooser(shareIntent, title));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.about_share_failed), Toast.LENGTH_SHORT).show();
        }

    }

}
