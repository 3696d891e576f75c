/*
 * Builds a billing notice dialog from one fixed layout. The constructor looks up the title, close
 * icon, Ok, Cancel and content area, then hands the content area to the subclass's
 * initCustomLayout before it wires the clicks. Every button tap reports to the single
 * OnConfirmDetailListener, if one is set, and then always dismisses the dialog, while the back key
 * goes to onBackPress instead. Callers set texts and colours after construction and then call
 * showDialog, which applies full width and the height held in mHeight.
 */
package a.zero.antivirus.security.billing.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the billing notice dialogs: a coloured title bar (with an optional close icon), a middle
 * area filled by the subclass through initCustomLayout, and Ok / Cancel buttons that report to an
 * OnConfirmDetailListener and dismiss the dialog.
 */
public abstract class OutOfDateBaseDialog extends BaseDialog implements View.OnClickListener {

    protected TextView mTitle;
    protected TextView mOk, mCancel;
    protected View mClose;
    protected RelativeLayout mContentLayout;
    /**
     * Starts as WRAP_CONTENT; a value from setHeight takes effect only at the next showDialog,
     * which passes it to setSize.
     */
    protected int mHeight;
    protected ConfirmCommonDialog.OnConfirmDetailListener mConfirmDetailListener;

    public OutOfDateBaseDialog(Activity activity) {
        this(activity, true);
    }

    public OutOfDateBaseDialog(Activity activity, boolean showClose) {
        super(activity);
        setContentView(R.layout.dialog_out_of_date_base_layout);
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTitle = (TextView) findViewById(R.id.out_of_date_dialog_title);
        mClose = findViewById(R.id.out_of_date_dialog_close);
        mOk = (TextView) findViewById(R.id.out_of_date_dialog_ok);
        mCancel = (TextView) findViewById(R.id.out_of_date_dialog_cancel);
        mContentLayout = (RelativeLayout) findViewById(R.id.out_of_date_dialog_content);
        // This runs inside the superclass constructor, before the subclass's own field
        // initialisers run, so initCustomLayout cannot rely on subclass fields being set yet.
        initCustomLayout(mContentLayout);
        mClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        mClose.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mConfirmDetailListener != null) {
                    mConfirmDetailListener.onBackPress();
                }
            }
        });
    }

    protected abstract void initCustomLayout(RelativeLayout contentView);

    @Override
    public void onClick(View v) {
        // The close icon and Cancel both take the else branch, so a tap on the close icon also
        // reports onCancel; the dialog is dismissed even when no listener is set.
        if (v == mOk) {
            if (mConfirmDetailListener != null) {
                mConfirmDetailListener.onConfirm();
            }
        } else if (mConfirmDetailListener != null) {
            mConfirmDetailListener.onCancel();
        }
        dismiss();
    }

    public void setOnConfirmDetailListener(ConfirmCommonDialog.OnConfirmDetailListener listener) {
        mConfirmDetailListener = listener;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setTitleText(int resId) {
        mTitle.setText(getString(resId));
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setOkText(int resId) {
        mOk.setText(getString(resId));
    }

    public void setOkTextColor(int color) {
        mOk.setTextColor(color);
    }

    public void setCancelText(int resId) {
        mCancel.setText(getString(resId));
    }

    public void showDialog() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        show();
    }
}
