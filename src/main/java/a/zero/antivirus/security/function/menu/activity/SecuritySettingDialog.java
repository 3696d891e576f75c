/*
 * Shows a two-button advanced-protection dialog whose button labels and second-message color
 * depend on a type value, while title and messages stay the same for every type. Both constructors
 * let ConfirmDialogStyle1 build the dialog first and then call initView with the type.
 */
package a.zero.antivirus.security.function.menu.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.dialog.ConfirmDialogStyle1;

import android.app.Activity;

public class SecuritySettingDialog extends ConfirmDialogStyle1 {

    /**
     * Type values read by initView; any value other than TYPE_CLOSE is treated like TYPE_OPEN.
     */
    public final static int TYPE_CLOSE =2;
    public final static int TYPE_OPEN =1;//打开

    /**
     * @param activity 上下文
     */
    public SecuritySettingDialog(Activity activity,int type) {
        super(activity);
        initView(type);
    }

    /**
     * Chooses labels and color by type first, then applies height, title, messages and buttons.
     */
    private void initView(int type){

        //颜色
        int title = MainApplication.getAppContext().getResources().getColor(
                R.color.notification_scan_title_normal);

        int blue = MainApplication.getAppContext().getResources().getColor(
                R.color.apk_monitor_dialog_ok);

        int themeColor = MainApplication.getAppContext().getResources()
                .getColor(R.color.common_dialog_detail);

        int nOkTextId;
        int nCancelTextId;
        switch (type){
            case TYPE_CLOSE:
                nOkTextId = R.string.settings_advanced_protection_keep_secured;
                nCancelTextId = R.string.settings_advanced_protection_discard_secured;
                // Replaces the detail color chosen above, so a close dialog shows its second
                // message in red.
                themeColor = MainApplication.getAppContext().getResources()
                        .getColor(R.color.common_dialog_text_red);
                break;
            case TYPE_OPEN:
            // Unknown values fall through to the open labels; for example, type 0 gets confirm and
            // cancel.
            default:
                nOkTextId = R.string.common_confirm;
                nCancelTextId = R.string.common_cancel_upper;

        }


        setHeight(MainApplication.getAppContext().getResources()
                .getDimensionPixelOffset(R.dimen.advance_protection_dialog));

        setMessage2Color(themeColor);

        setTitleText(R.string.settings_advanced_protection_dialog_title);
        setTitleTextColor(title);
        // The first message is a format string filled in with the app name.
        setMessage1Text(getContext().getString(R.string.
                settings_advanced_protection_dialog_message1_format,
                getContext().getString(R.string.app_name)));
        setMessage2Text(R.string.settings_advanced_protection_dialog_message2);

        //设置按钮
        setOkText(nOkTextId);
        // Only the OK label gets the blue color; no color is set for the cancel label here.
        setOkTextColor(blue);
        setCancelText(nCancelTextId);


    }

    public SecuritySettingDialog(Activity activity, boolean isDestroy, int type) {
        super(activity, isDestroy);
        initView(type);
    }


}
