/*
 * Abstract confirm dialog with a colored title bar (an icon plus text), a content area that
 * subclasses fill, and either an OK/cancel pair or a single confirm button. Construction inflates
 * the layout, finds every view, lets the subclass fill the content area, and then registers itself
 * for clicks and dismissal. Each button click stores the outcome, notifies the detail listener and
 * always dismisses. onDismiss passes the outcome to the plain listener and resets it, and
 * showDialog applies the stored height.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ConfirmWithColorTitleCommonDialog extends BaseDialog implements DialogInterface.OnDismissListener,
        View.OnClickListener {

    private RelativeLayout mContentLayout;
    private LinearLayout mTitleContainer;
    private ImageView mTitleIcon;
    private TextView mTitle;
    private TextView mOk, mCancel;
    private TextView mSingle; // 单独的"确定"按钮
    private OnConfirmListener mOnConfirmListener;
    private OnConfirmDetailListener mConfirmDetailListener;
    /**
     * Set by a click just before dismiss() and reset in onDismiss, so any dismissal not caused by
     * OK or the single button reports false.
     */
    private boolean mIsConfirm = false;
    private int mHeight;

    public ConfirmWithColorTitleCommonDialog(Activity activity) {
        super(activity);
        init(activity);
    }

    public ConfirmWithColorTitleCommonDialog(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
        init(activity);
    }

    /**
     * Private, unlike the protected init in ConfirmCommonDialog5, so subclasses cannot replace it.
     * The title and button views are found before initCustomLayout runs, so a subclass can already
     * call the title and button setters there.
     */
    private void init(Activity activity) {
        setContentView(R.layout.dialog_common_confirm_with_color_title_layout);
        mHeight = (int) activity.getResources().getDimension(R.dimen.dialog_common_height);
        mTitleContainer = (LinearLayout) findViewById(R.id.confirm_common_dialog_title_container);
        mTitleIcon = (ImageView) findViewById(R.id.confirm_common_dialog_title_icon);
        mTitle = (TextView) findViewById(R.id.confirm_common_dialog_title);
        mOk = (TextView) findViewById(R.id.confirm_common_dialog_confirm);
        mCancel = (TextView) findViewById(R.id.confirm_common_dialog_cancel);
        mSingle = (TextView) findViewById(R.id.confirm_common_dialog_single);
        mContentLayout = (RelativeLayout) findViewById(R.id.confirm_common_dialog_contentview);
        initCustomLayout(mContentLayout);

        setOnDismissListener(this);

        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSingle.setOnClickListener(this);

        setCancelText(R.string.common_cancel);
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

    protected abstract void initCustomLayout(RelativeLayout linearLayout);

    @Override
    public void onBackPressed() {
        // If this dismisses the dialog, onDismiss reports false, because no button click has set
        // the outcome.
        super.onBackPressed();
        if (mConfirmDetailListener != null) {
            mConfirmDetailListener.onBackPress();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses, since there is no flag that keeps the dialog open. The single
        // button counts as OK: a single-button tap sets true, calls onConfirm() and ends in
        // OnConfirmListener.onConfirm(true).
        if (v.equals(mOk)) {
            mIsConfirm = true;
            if (mConfirmDetailListener != null) {
                mConfirmDetailListener.onConfirm();
            }
            dismiss();
        } else if (v.equals(mCancel)) {
            mIsConfirm = false;
            if (mConfirmDetailListener != null) {
                mConfirmDetailListener.onCancel();
            }
            dismiss();
        } else if (v.equals(mSingle)) {
            mIsConfirm = true;
            if (mConfirmDetailListener != null) {
                mConfirmDetailListener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whatever its cause, and then clears the outcome for the next
        // showing.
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

    /**
     * Resolves a string resource id. init calls this with common_cancel only after mCancel has
     * been found.
     */
    public void setCancelText(int resid) {
        mCancel.setText(getString(resid));
    }

    public void setCancelTextColor(int color) {
        mCancel.setTextColor(color);
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Writes both the OK and single buttons, so the label holds whether setSingleButton is called
     * before or after this.
     */
    public void setOkText(String ok) {
        mOk.setText(ok);
        mSingle.setText(ok);
    }

    public void setOkText(int resid) {
        mOk.setText(getString(resid));
        mSingle.setText(getString(resid));
    }

    /**
     * Colors both confirm buttons for the same reason as setOkText.
     */
    public void setOkTextColor(int color) {
        mOk.setTextColor(color);
        mSingle.setTextColor(color);
    }

    public void setOnConfirmDetailListener(OnConfirmDetailListener onConfirmDetailListener) {
        mConfirmDetailListener = onConfirmDetailListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    /**
     * Swaps the two-button row for the single button. This only works one way, since nothing shown
     * makes mOk or mCancel visible again.
     */
    public void setSingleButton() {
        mCancel.setVisibility(View.GONE);
        mOk.setVisibility(View.GONE);
        mSingle.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a drawable resource to the whole title bar, the icon and the text together.
     */
    public void setTitleBackground(int resid) {
        mTitleContainer.setBackgroundResource(resid);
    }

    public void setTitleBackgroundColor(int color) {
        mTitleContainer.setBackgroundColor(color);
    }

    public void setTitleIcon(Drawable icon) {
        mTitleIcon.setImageDrawable(icon);
    }

    public void setTitleIcon(int resid) {
        mTitleIcon.setImageResource(resid);
    }

    /**
     * Changes only the icon's visibility, and the title text stays shown.
     */
    public void setTitleShown(int visibility) {
        mTitleIcon.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setTitleText(int resid) {
        mTitle.setText(getString(resid));
    }

    /**
     * Colors only the title text view's background, not the surrounding title bar.
     */
    public void setTitleTextBackgroundColor(int color) {
        mTitle.setBackgroundColor(color);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * Width fills the parent and height is mHeight, so setHeight must be called before this.
     */
    public void showDialog() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        show();
    }

    /**
     * Called from onClick before dismiss(), and from onBackPressed after the superclass handling.
     */
    public interface OnConfirmDetailListener {

        public void onBackPress();

        public void onCancel();

        public void onConfirm();
    }

    /**
     * Receives true on dismissal only when OK or the single button was clicked.
     */
    public interface OnConfirmListener {

        public void onConfirm(boolean isOk);
    }
}
