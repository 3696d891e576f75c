/*
 * Shows a confirmation dialog for one app entry: its icon and name, with the confirm button
 * labelled remove or add depending on whether the package is already in the boost ignore list. The
 * dialog only reports which button was pressed; a listener set through setOnButtonClickListener
 * decides what happens. Every click closes the dialog, and closing unbinds it from the icon loader
 * that the constructor bound it to.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.function.boost.bean.BoostContentListItemBean;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AddToBoostIgnorelistDialog extends BaseDialog implements View.OnClickListener {
	private TextView mTitle;
	private ImageView mIcon;
	private TextView mCount;
	private TextView mUnit;
	private TextView mOK;
	private TextView mCancel;
	private ImageView mInfo;
	private TextView mTips;
	private RelativeLayout mMemoryLayout;
	private OnButtonClickListener mListener;

	private BoostContentListItemBean mBoostContentListItemBean;

	public AddToBoostIgnorelistDialog(Activity activity, BoostContentListItemBean bean) {
		super(activity, true);
		setContentView(R.layout.dialog_ignorelist);

		// The loader singleton must exist before getInstance is used, and binding here pairs with
		// the unbind in dismiss.
		IconLoader.ensureInitSingleton(activity.getApplicationContext());
		IconLoader.getInstance().bindServicer(this);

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

		mBoostContentListItemBean = bean;
		// initView reads the bean, so the bean must be assigned first.
		initView();
		mMemoryLayout.setVisibility(View.GONE);
		// Height is 140 density-independent pixels converted to pixels, e.g. 140 × 2.0 density
		// gives 280 px, while the width fills the parent.
		setSize(ViewGroup.LayoutParams.MATCH_PARENT,(int)(140*mActivity.getResources().getDisplayMetrics().density));
	}

	private void initView() {
		IconLoader.getInstance().displayImage(mBoostContentListItemBean.getPackageName(), mIcon);
		mTitle.setText(mBoostContentListItemBean.getAppName());
		// The button text is fixed when the dialog is built, so it does not follow changes to the
		// list while the dialog is open.
		if(LauncherModel.getInstance().getBoostIgnoreListManager().isInBoostIgnoreList(mBoostContentListItemBean.getPackageName())){
			mOK.setText(R.string.dialog_remove_from_ignorelist);
		}else{
			mOK.setText(R.string.dialog_add_to_ignorelist);
		}
		mCancel.setText(R.string.common_cancel);
		mTips.setText(R.string.dialog_memory_footprint);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		IconLoader.getInstance().unbindServicer(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks still close the dialog but report nothing.
		if (mListener != null) {
			if (v.equals(mOK)) {
				mListener.onButtonClick(true);

			} else if (v.equals(mCancel)) {
				mListener.onButtonClick(false);
			} else if (v.equals(mInfo)) {
				mListener.onMoreInfoClick();
			}
		}
		// Runs after each of the three click targets, so the dialog never stays open after a
		// click.
		dismiss();
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setOkButtonVisibility(int type){
		mOK.setVisibility(type);
	}
	
	public interface OnButtonClickListener {
		void onButtonClick(boolean isOk);

		void onMoreInfoClick();
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}

}
