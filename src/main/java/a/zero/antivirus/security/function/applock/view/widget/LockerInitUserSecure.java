/*
 * Setup wizard screen for the app lock that walks through numbered steps. Steps 1 and 2 show the
 * embedded LockerViewGroup for password entry, step 3 swaps it for an email form, and step 4 shows
 * the step 1 layout again while recording step 4. setStep drives all visibility, the step image
 * and the instruction text, and nextStep and previousStep move within 1 to 3. The locker type,
 * number or graphic, picks the instruction strings and which back control is hidden, and a
 * submitted email goes to an OnEmailCommit callback.
 */
package a.zero.antivirus.security.function.applock.view.widget;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;
import a.zero.antivirus.security.util.device.Machine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LockerInitUserSecure extends RelativeLayout {

    private LockerViewGroup mLockerMainView;

    private LinearLayout mEmailLinearLayout;

    private EditText mEmailEditText;
    private RelativeLayout mEmailSubmitRipple;
    private TextView mEmailSubmit;
    private OnEmailCommit mOnEmailCommit;
    private LinearLayout mInstructionLayout = null;
    private TextView mInstructionTextView = null;

    private ImageView mPasswordStep;

    /**
     * The step last passed to setStep. Values other than 1 to 4 are stored but change nothing on
     * screen.
     */
    private int mStep;

    /**
     * Stays false until setShowLockerType is called, so onFinishInflate sets up graphic mode
     * unless that call came earlier.
     */
    private boolean mShowLockerTypeNumber = false;

    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    public static final int STEP_FOUR = 4;

    public static final String TAG = "jdoe Locker LockerInitUserSecure";
    public LockerInitUserSecure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearEmail() {
		mEmailEditText.setText("");
	}

    public String getEmail() {
        return mEmailEditText.getText().toString();
    }

    public int getStep() {
        return mStep;
    }

    public void nextStep() {
        int step = mStep + 1;
        // Capped at 3, so from step 3 or step 4 the result is 3. Step 4 is reached only through
        // setStep.
        if (step > 3) {
            step = 3;
        }
        setStep(step);
    }

    /**
     * Forwards the current number password to the embedded locker so its display can follow it.
     */
    public void numberPasswordChange(String pwd){
        mLockerMainView.numberPasswordChange(pwd);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPasswordStep = (ImageView) findViewById(R.id.password_step);

        mLockerMainView = (LockerViewGroup) findViewById(R.id.widget_locker_main);
        // Uses the field's value at inflation time. The locker's own header is hidden here,
        // leaving this screen's step image and instructions in view.
        mLockerMainView.setShowLockerType(mShowLockerTypeNumber, true);

        mLockerMainView.getLockerHeaderView().setVisibility(GONE);
        if (mShowLockerTypeNumber) {
            mLockerMainView.setVisible(R.id.back, View.INVISIBLE);
        } else {
            mLockerMainView.setVisible(R.id.graphic_back, View.INVISIBLE);
        }

        mEmailLinearLayout = (LinearLayout) findViewById(R.id.widget_init_email);
        mEmailEditText = (EditText) findViewById(R.id.locker_number_show);
        mEmailSubmitRipple = (RelativeLayout) findViewById(R.id.submit_email_ripple);
        mEmailSubmit = (TextView) findViewById(R.id.submit_email);
        mInstructionLayout = (LinearLayout) findViewById(R.id.layout_instruction_text_container);
        mInstructionTextView = (TextView) findViewById(R.id.layout_instruction_text);
        // The tap passes the raw text, which may be empty, to the callback if one is registered.
        // Nothing is checked here.
        mEmailSubmitRipple.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnEmailCommit != null) {
                    mOnEmailCommit.commit(mEmailEditText.getText().toString());
                }
            }
        });
        // Prefills the field with the account address Machine returns. An empty or null result
        // leaves the field as inflated.
        String gmail = Machine.getGmail(getContext());
        if (!TextUtils.isEmpty(gmail)) {
            mEmailEditText.setText(gmail);
        }

        // Runs last because setStep uses every view looked up above.
        setStep(1);

    }

    public void prepareAnimation() {
        mLockerMainView.prepareAnimation();
    }

    public void previousStep() {
        int step = mStep - 1;
        // Floored at 1, so going back from step 4 gives 3, and step 1 stays at 1.
        if (step < 1) {
            step = 1;
        }
        setStep(step);
    }

    public void resetNumberLocker() {
        mLockerMainView.reset(true);
    }

    public void setLockerIcon(String packageName) {
        mLockerMainView.setLockerApp(packageName);
    }

    /**
     * Only registers the listener. setOnLockerChangeListener does the same and also reapplies the
     * locker type.
     */
    public void setLockerType(ILockerChangeListener listener) {
        mLockerMainView.setOnLockerChangeListener(listener);
    }

    public void setOnEmailCommit(OnEmailCommit onEmailCommit) {
        mOnEmailCommit = onEmailCommit;
    }

    public void setOnLockerChangeListener(ILockerChangeListener listener) {
        mLockerMainView.setOnLockerChangeListener(listener);
        mLockerMainView.setShowLockerType(mShowLockerTypeNumber, true);
    }

    /**
     * Sets INVISIBLE only on the back control of the chosen mode and leaves the other one
     * unchanged. The instruction text is set to the first-step string whatever the current step
     * is.
     */
    public void setShowLockerType(boolean showLockerTypeNumber) {
        mShowLockerTypeNumber = showLockerTypeNumber;
        mLockerMainView.setShowLockerType(mShowLockerTypeNumber, true);
        if (mShowLockerTypeNumber) {
            mLockerMainView.setVisible(R.id.back, View.INVISIBLE);
        } else {
            mLockerMainView.setVisible(R.id.graphic_back, View.INVISIBLE);
        }

        if (mShowLockerTypeNumber) {
            mInstructionTextView.setText(R.string.lokcer_init_instruction_first_number);
        } else {
            mInstructionTextView.setText(R.string.lokcer_init_instruction_first);
        }
    }

    /**
     * Each case sets the step image, chooses whether the locker or the email form shows, and sets
     * the instruction text. A step outside 1 to 4 only updates mStep.
     */
    public void setStep(int step) {
        mStep = step;
        switch (step) {
            case STEP_ONE:
                mPasswordStep.setImageResource(R.drawable.step_1);
                mLockerMainView.setVisibility(View.VISIBLE);
                mEmailLinearLayout.setVisibility(View.GONE);
                mInstructionLayout.setVisibility(View.VISIBLE);
                if (mShowLockerTypeNumber) {
                    mInstructionTextView.setText(R.string.lokcer_init_instruction_first_number);
                } else {
                    mInstructionTextView.setText(R.string.lokcer_init_instruction_first);
                }
                break;
            case STEP_TWO:
                mPasswordStep.setImageResource(R.drawable.step_2);
                mLockerMainView.setVisibility(View.VISIBLE);
                // Entering step 2 clears the locker's entered password through reset(true) and
                // hides the description text. No later step shows that text again.
                resetNumberLocker();
                mEmailLinearLayout.setVisibility(View.GONE);
                mInstructionLayout.setVisibility(View.VISIBLE);
                if (mShowLockerTypeNumber) {
                    mInstructionTextView.setText(R.string.lokcer_init_instruction_second_number);
                } else {
                    mInstructionTextView.setText(R.string.lokcer_init_instruction_second);
                }
                findViewById(R.id.layout_desc_text).setVisibility(View.GONE);
                break;
            case STEP_THREE:
                mLockerMainView.setVisibility(View.GONE);
                mEmailLinearLayout.setVisibility(View.VISIBLE);
                mPasswordStep.setImageResource(R.drawable.step_3);
                mInstructionLayout.setVisibility(View.VISIBLE);
                mInstructionTextView.setText(R.string.init_email_prompt);
                break;
            case STEP_FOUR:
                // Step 4 reuses the step 1 image and texts, so it looks like step 1 while getStep
                // reports 4.
                mPasswordStep.setImageResource(R.drawable.step_1);
                mLockerMainView.setVisibility(View.VISIBLE);
                mEmailLinearLayout.setVisibility(View.GONE);
                mInstructionLayout.setVisibility(View.VISIBLE);
                if (mShowLockerTypeNumber) {
                    mInstructionTextView.setText(R.string.lokcer_init_instruction_first_number);
                } else {
                    mInstructionTextView.setText(R.string.lokcer_init_instruction_first);
                }
                break;
        }

    }

    public void setStepVisible(int visible) {
        mPasswordStep.setVisibility(visible);
    }

	public boolean showLockerType() {
		return mShowLockerTypeNumber;
	}

    /**
     * Receives the email field's text when the submit control is tapped.
     */
    public static interface OnEmailCommit {
        public void commit(String email);
    }

}
