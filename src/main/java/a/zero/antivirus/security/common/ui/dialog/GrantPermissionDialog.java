/*
 * Builds a dialog from its own layout that asks the user to grant permissions, and while setting
 * up records whether usage-stats access and drawing over other apps are already allowed. Both
 * constructors run init after the parent constructor, and init replaces the content view, so the
 * confirm button that setConfirmListener looks up exists only after that.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.Machine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

public class GrantPermissionDialog extends ConfirmCommonDialog {

    /**
     * Starts true, so on releases too old for the checks in init the permission counts as granted.
     */
    boolean mHasOverlayPermit = true;

    boolean mHasUsagePermit = true;

    public GrantPermissionDialog(Activity activity) {
        super(activity);
        init(activity);
    }

    public GrantPermissionDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
        init(activity);
    }

    @TargetApi(23)
    private boolean checkOverLayPermission() {
        return Settings.canDrawOverlays(getContext());
    }

    @Override
    protected void initCustomLayout(RelativeLayout parent) {
    }

    @Override
    protected void init(Activity activity) {
        setContentView(R.layout.grant_permission_dialog);

        // The newest release is tested first, so devices matching HAS_SDK_5_1_1 use that check and
        // only Lollipop devices that fail it fall back to the other one.
        if (Machine.HAS_SDK_5_1_1) {
            mHasUsagePermit = AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(getContext());
        } else if (Machine.HAS_SDK_LOLLIPOP) {
            mHasUsagePermit = AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(getContext());
        }
        if(Machine.HAS_SDK_6) {
            mHasOverlayPermit = checkOverLayPermission();
        }
    }

    /**
     * Needs init to have set the content view first; the caller's listener is given null instead
     * of the clicked view.
     */
    public void setConfirmListener(final View.OnClickListener listener) {
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(null);
            }
        };
        findViewById(R.id.grant_per_dialog_confirm_btn).setOnClickListener(confirmListener);
    }

    @Override
    public void showDialog() {
        super.showDialog();
    }

}
