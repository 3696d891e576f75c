/*
 * Asks the user to confirm adding an app to, or removing it from, the battery ignore list. The
 * constructor binds the views and fills them from the given power-saving bean, and the OK label
 * depends on whether the package is already ignored. The dialog changes no list itself: each click
 * goes to the registered listener, then the dialog closes. The memory section is hidden, and the
 * window is sized to full width and 140 dp high.
 */
package a.zero.antivirus.security.function.batterysaver.addtobatteryignore;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AddToBatteryIgnorelistDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIcon;
    private TextView mTips;

    private TextView mTitle;
    private TextView mCount;
    private TextView mUnit;
    private ImageView mInfo;

    private TextView mOK;
    private TextView mCancel;

    private PowerSavingBean mPowerSavingBean;

    private OnButtonClickListener mListener;
    private RelativeLayout mMemoryLayout;

    public AddToBatteryIgnorelistDialog(Activity activity, PowerSavingBean mPowerSavingBean) {
        super(activity, true);
        setContentView(R.layout.dialog_ignorelist);
        mIcon = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
        mCount = (TextView) findViewById(R.id.count);
        mUnit = (TextView) findViewById(R.id.unit);
        mOK = (TextView) findViewById(R.id.ok);
        mCancel = (TextView) findViewById(R.id.cancel);
        mInfo = (ImageView) findViewById(R.id.info);
        mTips = (TextView) findViewById(R.id.tip);
        mMemoryLayout = (RelativeLayout) findViewById(R.id.memory_layout);
        mOK.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mInfo.setOnClickListener(this);

        // The bean must be set before initView, which reads its package and name.
        this.mPowerSavingBean = mPowerSavingBean;
        initView();
        mMemoryLayout.setVisibility(View.GONE);
        // Converts 140 dp to pixels; for example, a density of 2.0 gives a height of 280 px.
        final float density = mActivity.getResources().getDisplayMetrics().density;
        int height = (int) (density * 140);
        setSize(WindowManager.LayoutParams.MATCH_PARENT, height);

    }

    private void initView() {
        IconLoader.getInstance().displayImage(mPowerSavingBean.getPackageName(), mIcon);
        mTitle.setText(mPowerSavingBean.getAppName());
        // One dialog serves both directions; the label reflects membership when the dialog is
        // built and is not refreshed later.
        if (LauncherModel.getInstance().getBatteryIgnoreListManager().isInBatteryIgnoreList(mPowerSavingBean.getPackageName())) {
            mOK.setText(R.string.dialog_remove_from_ignorelist);
        } else {
            mOK.setText(R.string.dialog_add_to_ignorelist);
        }
        mCancel.setText(R.string.common_cancel);
        mTips.setText(R.string.dialog_memory_footprint);
    }

    @Override
    public void onClick(View v) {

        // With no listener set, any click only dismisses the dialog.
        if (mListener != null) {
            if (v.equals(mOK)) {
                mListener.onButtonClick(true);
            } else if (v.equals(mCancel)) {
                mListener.onButtonClick(false);
            } else if (v.equals(mInfo)) {
                mListener.onMoreInfoClick();
            }
        }

        // Runs after OK, cancel and the info icon alike, so asking for more info also closes the
        // dialog.
        dismiss();
    }

    /**
     * Lets the caller hide OK, leaving only cancel and info.
     */
    public void setOkButtonVisibility(int visibility) {
        mOK.setVisibility(visibility);
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        mListener = l;
    }

    public interface OnButtonClickListener {
        /**
         * ok is true for the OK button and false for cancel.
         */
        void onButtonClick(boolean ok);

        void onMoreInfoClick();
    }
}
