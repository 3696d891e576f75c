/*
 * Shows a dialog built from the dialog_problem_type layout, with five problem options and a cancel
 * button. An option click either blocks the number given to setPhoneNumber or sends a
 * ProblemReport carrying the option's index; cancel only notifies the listener. Every click then
 * dismisses the dialog, and dismissing schedules the host activity to finish 300 ms later.
 */
package com.zero.numberblock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.numberblock.R;

import unnamed.BlockContact;
import unnamed.DataManager;
import unnamed.ProblemReport;
import unnamed.ProblemReporter;

public class ProblemTypeDialog extends Dialog implements View.OnClickListener {
    Activity activity;
    private RelativeLayout rootLayout;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView cancelButton;
    private ProblemListener listener;
    /**
     * Starts empty, so without setPhoneNumber an option click takes the report path.
     */
    private String phoneNumber = "";

    public ProblemTypeDialog(@NonNull Context context) {
        this(context, R.style.base_dialog_theme);
    }

    public ProblemTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_problem_type, null);
        setContentView(rootLayout);
        option1 = (TextView) rootLayout.findViewById(R.id.problem_type_tv1);
        option2 = (TextView) rootLayout.findViewById(R.id.problem_type_tv2);
        option3 = (TextView) rootLayout.findViewById(R.id.problem_type_tv3);
        option4 = (TextView) rootLayout.findViewById(R.id.problem_type_tv4);
        option5 = (TextView) rootLayout.findViewById(R.id.problem_type_tv5);
        cancelButton = (TextView) rootLayout.findViewById(R.id.problem_type_cancel);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);
        option5.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    /**
     * The listener is optional; with none set, a cancel click only dismisses.
     */
    public void setListener(ProblemListener listener) {
        this.listener = listener;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (rootLayout != null) {
            // Posting on the root view finishes the activity 300 ms after the dialog closes, for
            // every dismiss call, including the one after a cancel click.
            rootLayout.postDelayed(new FinishProblemTask(this), 300);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cancelButton.getId()) {
            if (listener != null) {
                listener.onCancel();
            }
        } else {
            // A non-empty number takes the block path: the number is saved in the block list.
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Which option was clicked does not affect the saved contact.
                BlockContact data = new BlockContact();
                data.setNumber(phoneNumber);
                data.setStatus("BLOCK_STATUS_BLOCK");
                data.setBlockType("BLOCK_TYPE_PRIVATE");
                data.setName("");
                DataManager.getInstance().save(data);
            } else {
                // Reached only when phoneNumber is empty, so the report's number is empty as well;
                // category is fixed to phone_num.
                ProblemReport problemNumberBean = new ProblemReport();
                problemNumberBean.category = "phone_num";
                problemNumberBean.number = phoneNumber;
                // problemType holds the option's position as a string; the third option gives "3".
                if (view.getId() == option1.getId()) {
                    problemNumberBean.problemType = "1";
                } else if (view.getId() == option2.getId()) {
                    problemNumberBean.problemType = "2";
                } else if (view.getId() == option3.getId()) {
                    problemNumberBean.problemType = "3";
                } else if (view.getId() == option4.getId()) {
                    problemNumberBean.problemType = "4";
                } else if (view.getId() == option5.getId()) {
                    problemNumberBean.problemType = "5";
                }
                ProblemReporter.report(problemNumberBean);
            }
        }
        // Runs for every click, cancel included, so each click also finishes the activity shortly
        // after.
        dismiss();
    }

    public interface ProblemListener {
        void onCancel();
    }
}
