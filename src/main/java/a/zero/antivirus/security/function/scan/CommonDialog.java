/*
 * Base for dialogs whose body comes from onContentCreated. show builds a Dialog without a title
 * around that body. onClick dismisses the dialog and tells the listener whether the left button or
 * some other view was pressed.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * 扫描结果页对话框的基类：子类提供内容视图，左按钮为忽略（BUTTON_NEGATIVE），右按钮和清理按钮为确认（BUTTON_POSITIVE）。
 */
public abstract class CommonDialog implements View.OnClickListener {

    protected Context mContext;
    private Dialog mDialog;
    /**
     * Defaults to not cancelling on an outside touch; a new value takes effect only at the next
     * show.
     */
    private DialogParams mParams = new DialogParams();
    private DialogButtonClickListener mListener;

    protected abstract View onContentCreated();

    public void setParams(DialogParams params) {
        mParams = params;
    }

    public void setDialogButtonClickListener(DialogButtonClickListener listener) {
        mListener = listener;
    }

    public void show(Activity activity) {
        // mContext is set before onContentCreated runs, so subclasses may use it while building
        // the content.
        mContext = activity;
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(onContentCreated());
        mDialog.setCanceledOnTouchOutside(mParams.mCanceledOnTouchOutside);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int which = v.getId() == R.id.btn_dialog_left
                ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mListener != null) {
            // The listener hears of the click after the dialog is dismissed, and the message is
            // always null.
            mListener.onDialogButtonClick(this, which, null);
        }
    }

    public static class DialogParams {
        public boolean mCanceledOnTouchOutside;
    }

    public interface DialogButtonClickListener {
        void onDialogButtonClick(CommonDialog dialog, int id, String message);
    }
}
