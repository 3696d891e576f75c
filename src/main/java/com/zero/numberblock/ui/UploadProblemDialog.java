/*
 * Shows a confirm/cancel dialog built from the dialog_upload_problem_number layout, with its
 * message set through setContent. Button clicks are forwarded to the UploadListener, and dismiss
 * posts a task that finishes the host activity 300 ms later.
 */
package com.zero.numberblock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.numberblock.R;

public class UploadProblemDialog extends Dialog implements View.OnClickListener {
    Activity activity;
    private RelativeLayout rootLayout;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private UploadListener listener;

    public UploadProblemDialog(@NonNull Context context) {
        this(context, R.style.base_dialog_theme);
    }

    public UploadProblemDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Requires an Activity context, because its finish is called later; another Context type
        // fails this cast.
        activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_upload_problem_number, null);
        setContentView(rootLayout);
        contentView = (TextView) rootLayout.findViewById(R.id.upload_number_content);
        cancelButton = (TextView) rootLayout.findViewById(R.id.upload_number_cancel);
        confirmButton = (TextView) rootLayout.findViewById(R.id.upload_number_ok);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Text can be set before or after show, because the views are created in the constructor.
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (rootLayout != null) {
            // Finishing is delayed 300 ms and follows every dismiss call, not just button clicks.
            rootLayout.postDelayed(new FinishActivityTask(this), 300);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener set, neither button dismisses the dialog, so it stays open.
        if (view.getId() == cancelButton.getId()) {
            if (listener != null) {
                listener.onCancel();
                dismiss();
            }
        } else if (view.getId() == confirmButton.getId()) {
            if (listener != null) {
                listener.onConfirm();
                dismiss();
            }
        }
    }

    public interface UploadListener {
        void onConfirm();

        void onCancel();
    }
}
