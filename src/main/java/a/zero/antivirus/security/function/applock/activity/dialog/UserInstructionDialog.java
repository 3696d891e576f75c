/*
 * Shows app-lock instructions in one of two layouts chosen at construction. The plain layout hides
 * the title and the relock radio group, and its confirm button only dismisses. The old-user layout
 * shows the title and three relock choices. Radio clicks change only a local selection. On
 * confirm, that selection is written to AppLockerSettingManager, a toast for the choice is shown,
 * and the dialog is dismissed.
 */
package a.zero.antivirus.security.function.applock.activity.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class UserInstructionDialog extends ConfirmCommonDialog implements View.OnClickListener {

    private ImageView mRadio0;
    private ImageView mRadio1;
    private ImageView mRadio2;
    /**
     * Index of the selected relock choice, 0 to 2, matched to mRadio0 to mRadio2. refreshRadio
     * draws the mark from it.
     */
    private int mRelockStrategy = 0;
    private TextView mConfirmBtn;
    /**
     * Decides whether the confirm button saves the selection or only dismisses.
     */
    private boolean mIsOldUserStyle;

    public UserInstructionDialog(Activity context, boolean cancelable, boolean isOldUserStyle) {
        super(context, cancelable);
        mIsOldUserStyle = isOldUserStyle;

        setContentView(R.layout.applock_instruction_dialog);
        mConfirmBtn = (TextView) findViewById(R.id.applock_instruction_confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.applock_instruction_title);
        // Called before the dip2px conversions that size the dialog below.
        DrawUtil.resetDensity(context);
        if(!isOldUserStyle) {
            title.setVisibility(View.GONE);
            findViewById(R.id.relock_strategy_radio_group).setVisibility(View.GONE);
            // Only the description is left visible, so the dialog is sized to 170dp instead of
            // 280dp.
            setHeight(DrawUtil.dip2px(170));
        } else {
            findViewById(R.id.applock_instruction_desc).setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText(Html.fromHtml(getString(R.string.applock_relock_dialog_title_old)));
            findViewById(R.id.relock_strategy_radio_group).setVisibility(View.VISIBLE);
            setHeight(DrawUtil.dip2px(280));
            mConfirmBtn.setText(R.string.common_ok);
            
            // The default selection comes from the stored ignore-password type, not from a stored
            // relock strategy. Type 0 selects choice 2 and saves it at once, before the user
            // confirms. Any other type leaves choice 0 selected and unsaved.
            int strategy = AppLockerSettingManager.getInstance().getIgnorePasswordTimeType();
            if(strategy == 0) {
                mRelockStrategy = 2;
                AppLockerSettingManager.getInstance().setRelockStrategy(mRelockStrategy);
            }
        }

        // The radios are looked up and wired in both layouts, even when their group is hidden.
        mRadio0 = (ImageView) findViewById(R.id.relock_strategy_0_radio);
        mRadio1 = (ImageView) findViewById(R.id.relock_strategy_1_radio);
        mRadio2 = (ImageView) findViewById(R.id.relock_strategy_2_radio);
        mRadio0.setOnClickListener(this);
        mRadio1.setOnClickListener(this);
        mRadio2.setOnClickListener(this);

        // Draws the initial selection, including the choice 2 set above.
        refreshRadio();
    }

    @Override
    protected void initCustomLayout(RelativeLayout contentLayout) {

    }

    /**
     * Clears all three marks, then marks the one matching mRelockStrategy. A value outside 0 to 2
     * leaves none marked.
     */
    private void refreshRadio() {
        mRadio0.setImageResource(R.drawable.ic_unselected);
        mRadio1.setImageResource(R.drawable.ic_unselected);
        mRadio2.setImageResource(R.drawable.ic_unselected);

        switch (mRelockStrategy) {
            case 0:
                mRadio0.setImageResource(R.drawable.ic_selected);
                break;
            case 1:
                mRadio1.setImageResource(R.drawable.ic_selected);
                break;
            case 2:
                mRadio2.setImageResource(R.drawable.ic_selected);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Radio clicks only move the selection and redraw; nothing is saved until the confirm
        // button is pressed.
        if(v.equals(mRadio0)) {
            mRelockStrategy = 0;
            refreshRadio();
        } else if(v.equals(mRadio1)) {
            mRelockStrategy = 1;
            refreshRadio();
        } else if(v.equals(mRadio2)) {
            mRelockStrategy = 2;
            refreshRadio();
        } else if(v.equals(mConfirmBtn)) {
            if(mIsOldUserStyle) {
                Loger.d("relocklog", "sta: " + mRelockStrategy);
                AppLockerSettingManager.getInstance().setRelockStrategy(mRelockStrategy);

                // Stays null only if mRelockStrategy is outside 0 to 2, in which case no toast is
                // shown but the strategy is still saved.
                String toast = null;
                switch (mRelockStrategy) {
                    case 0:
                        toast = getString(R.string.applock_relock_dialog_choice_1_toast);
                        break;
                    case 1:
                        toast = getString(R.string.applock_relock_dialog_choice_2_toast);
                        break;
                    case 2:
                        toast = getString(R.string.applock_relock_dialog_choice_3_toast);
                        break;
                }
                if(toast != null) {
                    Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
                }
                dismiss();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
    }
}
