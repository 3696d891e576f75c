/*
 * Abstract confirm dialog with OK and cancel buttons around a content area that each subclass
 * fills in initCustomLayout. Construction inflates the shared layout, finds the buttons and the
 * content view, lets the subclass add its views, and then wires click and dismiss handling. A
 * click stores the outcome in mIsConfirm and tells the detail listener at once. Unless automatic
 * dismissal is off, the click also dismisses the dialog, and onDismiss then hands the outcome to
 * the plain listener and clears it.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ConfirmCommonDialog5 extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    protected TextView mOk, mCancel;
    protected OnConfirmListener mOnConfirmListener;
    protected OnConfirmDetailListener mConfirmDetailListener;
    protected RelativeLayout mContentLayout;
    /**
     * Outcome read by onDismiss. It is false unless an OK click has come since the last dismissal.
     */
    protected boolean mIsConfirm = false;
    /**
     * Height in pixels that showDialog applies. It starts from the dialog_common_height dimension,
     * and the int cast drops any fraction.
     */
    protected int mHeight;
    /**
     * When false, a click only sets the outcome and notifies the detail listener, and the dialog
     * stays open. No setter is shown, so subclasses assign this field directly.
     */
    protected boolean mFlagDismissAuto = true;

    public ConfirmCommonDialog5(Activity activity) {
        super(activity);
        init(activity);
    }

    public ConfirmCommonDialog5(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
        init(activity);
    }

    protected ConfirmCommonDialog5(Activity activity, int themeResId) {
        super(activity, themeResId);
        init(activity);
    }

    public String getCancelText() {
        return mCancel.getText() + "";
    }

    RelativeLayout getContentLayout() {
        return mContentLayout;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getOkText() {
        return mOk.getText() + "";
    }

    /**
     * Runs from every constructor, after the superclass constructor. The buttons are found before
     * initCustomLayout, so a subclass can already style them there. This runs before any subclass
     * constructor finishes, so a subclass field with an initializer would later overwrite what
     * initCustomLayout stored in it.
     */
    protected void init(Activity activity) {
        setContentView(R.layout.dialog_common_confirm_layout5);
        mHeight = (int) activity.getResources().getDimension(R.dimen.dialog_common_height);
        mOk = (TextView) findViewById(R.id.confirm_common_dialog_confirm);
        mCancel = (TextView) findViewById(R.id.confirm_common_dialog_cancel);
        mContentLayout = (RelativeLayout) findViewById(R.id.confirm_common_dialog_contentview);
        initCustomLayout(mContentLayout);

        setOnDismissListener(this);

        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        setCancelText(R.string.common_cancel);
    }

    protected abstract void initCustomLayout(RelativeLayout linearLayout);

    @Override
    public void onBackPressed() {
        // If this dismisses the dialog, onDismiss reports mIsConfirm. That value is false unless
        // an earlier OK click left the dialog open.
        super.onBackPressed();
        if(mConfirmDetailListener != null) {
            mConfirmDetailListener.onBackPress();
        }
    }

    @Override
    public void onClick(View v) {
        // The outcome is set before dismiss() so that onDismiss can report it. Example: with
        // mFlagDismissAuto true, OK sets true, calls onConfirm() and dismisses, and the plain
        // listener then gets onConfirm(true). Clicks on any other view do nothing.
        if (v.equals(mOk)) {
            mIsConfirm = true;
            if(mConfirmDetailListener != null) {
                mConfirmDetailListener.onConfirm();
            }
            if(mFlagDismissAuto) {
                dismiss();
            }
        } else if (v.equals(mCancel)) {
            mIsConfirm = false;
            if(mConfirmDetailListener != null) {
                mConfirmDetailListener.onCancel();
            }
            if(mFlagDismissAuto) {
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports the stored outcome on every dismissal, whatever caused it. The reset makes the
        // next showing start at false.
        if (null != mOnConfirmListener) {
            mOnConfirmListener.onConfirm(mIsConfirm);
        }
        mIsConfirm = false;
    }

    public void setCancelGone() {
        mCancel.setVisibility(View.GONE);
    }

    public void setCancelText(String cancel) {
        mCancel.setText(cancel);
    }

    public void setCancelText(int cancel) {
        // Resolves a string resource id, and does nothing while mCancel is null.
        if (mCancel != null) {
            mCancel.setText(getString(cancel));
        }
    }

    public void setCancelTextColor(int color) {
        mCancel.setTextColor(color);
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setOkText(String ok) {
        mOk.setText(ok);
    }

    public void setOkText(int ok) {
        if (mOk != null) {
            mOk.setText(getString(ok));
        }
    }

    public void setOkTextColor(int color) {
        mOk.setTextColor(color);
    }

    public void setOnConfirmDetailListener(OnConfirmDetailListener onConfirmDetailListener) {
        mConfirmDetailListener = onConfirmDetailListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    /**
     * Hides only the cancel button, exactly like setCancelGone.
     */
    public void setSingleButton() {
        mCancel.setVisibility(View.GONE);
    }

    /**
     * Width fills the parent and height is mHeight, so setHeight has to be called before this to
     * take effect.
     */
    public void showDialog() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        show();
    }

    /**
     * Called from onClick before any dismissal, and from onBackPressed after the superclass
     * handling.
     */
    public interface OnConfirmDetailListener {

        void onBackPress();

        void onCancel();

        void onConfirm();
    }

    /**
     * Receives true only when OK was clicked.
     */
    public interface OnConfirmListener {

        void onConfirm(boolean isOk);
    }
}
