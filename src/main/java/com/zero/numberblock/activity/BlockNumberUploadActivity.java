/*
 * Opens the problem type dialog for a phone number. Callers build the launch intent with
 * createIntent, which packs the number and type as extras. onCreate reads them back, gives the
 * number to the dialog only for the block type, and shows the dialog.
 */
package com.zero.numberblock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zero.numberblock.ui.ProblemTypeDialog;

/**
 * Host of the number block problem dialog: the user picks a problem type for a number. With
 * {@link #TYPE_BLOCK} the number is put in the block list, otherwise the choice is reported.
 * The dialog finishes this page when it closes.
 */
public class BlockNumberUploadActivity extends Activity {
    public static final String EXTRA_NUMBER = "extra_number";
    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_REPORT = 1;
    public static final int TYPE_BLOCK = 2;

    private ProblemTypeDialog mDialog;

    public static Intent createIntent(Context context, String number, int type) {
        Intent intent = new Intent(context, BlockNumberUploadActivity.class);
        intent.putExtra(EXTRA_NUMBER, number);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a context that is not an activity, such as a service or the
        // application context, needs FLAG_ACTIVITY_NEW_TASK or startActivity throws; an activity
        // caller keeps the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new ProblemTypeDialog(this);
        // A missing type extra counts as TYPE_REPORT, so the number reaches the dialog only when
        // the caller asked for TYPE_BLOCK.
        if (getIntent().getIntExtra(EXTRA_TYPE, TYPE_REPORT) == TYPE_BLOCK) {
            mDialog.setPhoneNumber(getIntent().getStringExtra(EXTRA_NUMBER));
        }
        mDialog.setListener(new ProblemTypeDialog.ProblemListener() {
            @Override
            public void onCancel() {
            }
        });
        mDialog.show();
    }
}
