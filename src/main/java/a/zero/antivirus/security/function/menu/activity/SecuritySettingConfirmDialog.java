/*
 * Shows a fixed confirmation dialog built from the advanced-protection open-success strings: a
 * title, two message lines and an OK button, with height and colors read from the application
 * context's resources. Both constructors pass their arguments to ConfirmDialogStyle5 first and
 * then call initView, so the base dialog exists before any text or color is applied.
 */
package a.zero.antivirus.security.function.menu.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.dialog.ConfirmDialogStyle5;

import android.app.Activity;

public class SecuritySettingConfirmDialog extends ConfirmDialogStyle5 {


    /**
     * @param activity 上下文
     */
    public SecuritySettingConfirmDialog(Activity activity) {
        super(activity);
        initView();
    }

    /**
     * Sets only an OK button label; no cancel label is configured here.
     */
    private void initView(){

        setHeight(MainApplication.getAppContext().getResources()
                .getDimensionPixelOffset(R.dimen.advance_protection_dialog_confirm));
        int themeColor = MainApplication.getAppContext().getResources()
                .getColor(R.color.common_dialog_detail);
        setMessage2Color(themeColor);

        setTitleText(R.string.settings_advanced_protection_open_success_title);
        int title = MainApplication.getAppContext().getResources().getColor(
                R.color.notification_scan_title_normal);
        setTitleTextColor(title);

        setMessage1Text(R.string.settings_advanced_protection_open_success_msg1);
        setMessage2Text(R.string.settings_advanced_protection_open_success_msg2);

        //设置按钮
        setOkText(R.string.common_ok);
        int blue = MainApplication.getAppContext().getResources().getColor(
                R.color.apk_monitor_dialog_ok);
        setOkTextColor(blue);

    }

    /**
     *
     * @param activity 上下文
     */
    public SecuritySettingConfirmDialog(Activity activity, boolean isDestroy) {
        // isDestroy goes to the base constructor unchanged, and the setup afterward matches the
        // single-argument constructor.
        super(activity, isDestroy);
        initView();
    }


}
