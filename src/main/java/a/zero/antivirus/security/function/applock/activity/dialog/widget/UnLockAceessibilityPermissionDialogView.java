/*
 * A RelativeLayout holding a title and cancel and confirm buttons. It is meant to be inflated from
 * XML: its children are found and the buttons are wired only in onFinishInflate. Each button click
 * is forwarded to an optional callback, and both callbacks are dropped when the view leaves the
 * window.
 */
package a.zero.antivirus.security.function.applock.activity.dialog.widget;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UnLockAceessibilityPermissionDialogView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callback with no arguments, used for both the cancel and the confirm button.
     */
    public interface OnActionClickListener {
        void onClick();
    }

    private OnActionClickListener mOnCancelListener;
    private OnActionClickListener mOnConfirmListener;
    private TextView mTitle;

    public UnLockAceessibilityPermissionDialogView(final Context context) {
        this(context, null);
    }

    public UnLockAceessibilityPermissionDialogView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No inflation happens here, so the children must come from the layout this view is inflated
     * into.
     */
    public UnLockAceessibilityPermissionDialogView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view id. A button with no callback set does nothing.
        switch (v.getId()) {
            case R.id.tv_btn_cancel: {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onClick();
                }
            }
            break;
            case R.id.tv_btn_confirm: {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onClick();
                }
            }
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the callbacks must be set again before the buttons act on a re-attached
        // view.
        mOnCancelListener = null;
        mOnConfirmListener = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_btn_cancel).setOnClickListener(this);
        findViewById(R.id.tv_btn_confirm).setOnClickListener(this);
    }

    public void setOnCancelListener(@Nullable final OnActionClickListener listener) {
        mOnCancelListener = listener;
    }

    public void setOnConfirmListener(@Nullable final OnActionClickListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * Works only after onFinishInflate has assigned mTitle.
     */
    public void setTitle(final CharSequence title) {
        mTitle.setText(title);
    }
}
