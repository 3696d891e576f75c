/*
 * Shows one reused OutOfDateDialog, gated by a preference. On the first call that passes the gate,
 * show builds the dialog without a close icon and with the stored listener. It then displays the
 * dialog on every call for as long as the preference still reads -1.
 */
package a.zero.antivirus.security.billing.view;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.app.Activity;
import android.app.Dialog;

/**
 * 通知更新到期时间的管理类<br/>
 */
public class OutOfDateDialogManager {

    private Activity mActivity;
    private OutOfDateDialog mDialog;
    private ConfirmCommonDialog.OnConfirmDetailListener mListener;
    private SharedPreferencesManager mPreferencesManager;
    
    private int mType = OutOfDateDialog.TYPE_OUT_OF_DATA;
    
    public OutOfDateDialogManager(Activity activity, int type) {
        mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        mActivity = activity;
        mType = type;
    }

    public void dismiss() {
        Dialog dialog = mDialog;
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void setListener(ConfirmCommonDialog.OnConfirmDetailListener listener) {
        mListener = listener;
    }

    public void show() {
        // A missing key returns the default -1, so the dialog keeps appearing until a different
        // value is stored under this key.
        if (mPreferencesManager.getInt("key_gp_dialog_out_of_data", -1) == -1) {
            if (null == mDialog) {
                mDialog = new OutOfDateDialog(mActivity, false, mType);
                // The listener is attached only when the dialog is created, so calling setListener
                // after the first show does not reach the existing dialog.
                if(null != mListener){
                    mDialog.setOnConfirmDetailListener(mListener);
                }
            }
            mDialog.showDialog();
        }
    }
}
