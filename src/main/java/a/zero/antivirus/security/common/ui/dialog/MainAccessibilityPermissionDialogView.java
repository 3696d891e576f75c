/*
 * A custom linear layout for a two-button accessibility permission prompt that passes taps on its
 * ignore and ok views to callbacks set by the caller. The text views are found in onFinishInflate,
 * so setTitle and setContent work only on an instance inflated from XML. Click handlers are
 * attached each time the view joins a window.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainAccessibilityPermissionDialogView extends LinearLayout implements View.OnClickListener{
    private TextView mTitle;
    private TextView mSubTitle;
    private OnActionClickListener mOnConfirmListener;
    private OnActionClickListener mOnCancelListener;

    public MainAccessibilityPermissionDialogView(Context context) {
        this(context,null);
    }

    public MainAccessibilityPermissionDialogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MainAccessibilityPermissionDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both buttons route to onClick below; attaching again after a re-attach just sets the
        // same listener on them.
        findViewById(R.id.tv_ignore).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ignore:
                // Either callback may be unset, and a tap then does nothing.
                if(mOnCancelListener != null) {
                    mOnCancelListener.onClick();
                }
                break;
            case R.id.tv_ok:
                if(mOnConfirmListener != null) {
                    mOnConfirmListener.onClick();
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the cancel callback is cleared on detach; the confirm callback stays set until it
        // is replaced.
        mOnCancelListener = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.tv_title);
        mSubTitle = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Throws NullPointerException if called before onFinishInflate has found the text views.
     */
    public void setContent(CharSequence c) {
        mSubTitle.setText(c);
    }

    public void setOnCancelListener(OnActionClickListener listener) {
        mOnCancelListener = listener;
    }

    public void setOnConfirmListener(OnActionClickListener listener) {
        mOnConfirmListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public interface OnActionClickListener{
        void onClick();
    }
}
