/*
 * Hosts one premium feature screen whose content comes from a presenter chosen by the int extra
 * KEY_EXTRA. onCreate binds views, picks the presenter, lets it fill the list and header through
 * the View callbacks, then attaches the adapter over mList. A missing, zero or unknown extra sends
 * the user to Main2Activity and finishes. Clicks on the switch or its row, and each onResume, go
 * to the presenter, which calls back to redraw the switch and cover.
 */
package a.zero.antivirus.security.billing.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.billing.bean.PremiumFunctionFactorItem;
import a.zero.antivirus.security.billing.presenter.PremiumFunctionContract;
import a.zero.antivirus.security.billing.presenter.PremiumIntruderPresenter;
import a.zero.antivirus.security.billing.presenter.PremiumPiracyPresenter;
import a.zero.antivirus.security.billing.presenter.PremiumPrivacyPresenter;
import a.zero.antivirus.security.billing.presenter.PremiumSafeBrowsePresenter;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.home.Main2Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PremiumFunctionActivity extends BaseActivity implements PremiumFunctionContract.View, View.OnClickListener {
	
	/**
	 * Its int value must be one of the ENTER_ constants below; 0 or any other value counts as a
	 * bad entry.
	 */
	public static final String KEY_EXTRA = "PremiumFunctionActivity.KEY_EXTRA";
	/**
	 * Safe browsing is the only entry whose presenter also gets a Context and reacts to switch
	 * clicks and resume.
	 */
	public static final int ENTER_SAFE_BROWSE = 1;
	/** 盗版扫描 **/
	public static final int ENTER_PIRACY = 2;
	/** 隐私扫描 **/
	public static final int ENTER_PRIVACY = 3;
	/** 入侵者功能 **/
	public static final int ENTER_INTRUDER = 4;
	
	private PremiumFunctionContract.Presenter mPresenter;
	private CommonTitle mTitle;
	private ImageView mIcon;
	private ImageView mSwitch;
	private TextView mSwitchText;
	private ListView mListView;
	private int mEnter;
	private View mCover;
	private View mSwitchLayout;
	/**
	 * Backing rows for the list, refilled in place by initData(List) so the adapter, which reads
	 * this field directly, keeps seeing the same instance.
	 */
	private List<PremiumFunctionFactorItem> mList = new ArrayList<PremiumFunctionFactorItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium_function_layout);
		// Views are bound before checkIntent because the presenter's initData at once calls
		// setters such as setTitleText and setFunctionIcon on them.
		initView();
		checkIntent();
		mListView.setAdapter(new FunctionPremiumAdapter());
	}
	
	private void checkIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			errorEnter();
		} else {
			// A missing extra yields 0, which is handled like a null intent.
			mEnter = intent.getIntExtra(KEY_EXTRA, 0);
			if (mEnter == 0) {
				errorEnter();
			} else {
				initData(mEnter);
			}
		}
	}
	
	private void errorEnter() {
		Intent intent = new Intent(this, Main2Activity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Unknown values go to errorEnter and leave mPresenter null, so presenter initData is skipped
	 * and later clicks and resumes are ignored.
	 */
	private void initData(int enter) {
		switch (enter) {
		case ENTER_SAFE_BROWSE:
			mPresenter = new PremiumSafeBrowsePresenter(this, this);
			break;
		case ENTER_PIRACY:
			mPresenter = new PremiumPiracyPresenter(this);
			break;
		case ENTER_PRIVACY:
			mPresenter = new PremiumPrivacyPresenter(this);
			break;
		case ENTER_INTRUDER:
			mPresenter = new PremiumIntruderPresenter(this);
			break;
		default:
			errorEnter();
			break;
		}
		if (mPresenter != null) {
			mPresenter.initData();
		}
	}

	private void initView() {
		mIcon = (ImageView) findViewById(R.id.premium_function_upgrade_icon);
		mListView = (ListView) findViewById(R.id.premium_function_listview);
		mCover = findViewById(R.id.premium_function_cover);
		mSwitchLayout =  findViewById(R.id.premium_function_switch_layout);
		mSwitchLayout.setVisibility(View.VISIBLE);
		mSwitchLayout.setOnClickListener(this);
		
		mSwitchText = (TextView) findViewById(R.id.premium_function_switch_text);
		mSwitch = (ImageView) findViewById(R.id.premium_function_switch);
		mSwitch.setOnClickListener(this);
		
		mTitle = (CommonTitle) findViewById(R.id.activity_premium_function_title);
		// Placeholder title; the presenter's setTitleText replaces it during initData.
		mTitle.setTitleName(R.string.drawer_item_piracy_scan);
		mTitle.setBackGroundTransparent();
		mTitle.setOnBackListener(new CommonTitle.OnBackListener() {
			@Override
			public void onBackClick() {
				onBackPressed();
			};
		});
	}
	
	@Override
	public void onClick(View v) {
		if ((v.equals(mSwitch) || v.equals(mSwitchLayout))) {
			if (mPresenter == null) {
				return;
			}
			mPresenter.onFunctionSwitchClick();
		}
	}

	@Override
	public void initData(List<PremiumFunctionFactorItem> data) {
		mList.clear();
		mList.addAll(data);
	}


	@Override
	public void setPresenter(PremiumFunctionContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void setTitleText(int resid) {
		mTitle.setTitleName(resid);
	}

	@Override
	public void setUpgradeBtnText(int resid) {
	}

	@Override
	public void setFunctionIcon(int resid) {
		mIcon.setImageResource(resid);
	}
	
	@Override
	public void switchFunction(boolean isEnabled) {
		if (isEnabled) {
			mSwitch.setImageResource(R.drawable.security_settings_switch_on);
		} else {
			mSwitch.setImageResource(R.drawable.security_settings_switch_off);
		}
	}

	@Override
	public void setSwitchText(int resid) {
		mSwitchText.setText(resid);
	}

	@Override
	public void setCoverVisibility(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden cover takes no layout space.
		mCover.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setSwitchLayoutVisibility(boolean visible) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null after a bad entry; otherwise the presenter rechecks state, as safe browsing does
		// after the user returns from accessibility settings.
		if (mPresenter != null) {
			mPresenter.onResume();
		}
	}

	/**
	 * Adapter over mList with view-holder recycling; each row shows a 1-based index, the title and
	 * description string resources, and a divider.
	 */
	private class FunctionPremiumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			if (convertView == null) {
				holder = new MyViewHolder();
				convertView = LayoutInflater.from(PremiumFunctionActivity.this).inflate(R.layout.premium_function_list_item, parent, false);
				holder.mIndex = (TextView) convertView.findViewById(R.id.premium_function_index);
				holder.mTitle = (TextView) convertView.findViewById(R.id.premium_function_title);
				holder.mDesc = (TextView) convertView.findViewById(R.id.premium_function_desc);
				holder.mDivider = (View) convertView.findViewById(R.id.premium_function_divider);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			
			PremiumFunctionFactorItem item = mList.get(position);
			
			// Position 0 shows "1"; concatenating with an empty string makes text, since setText
			// with a bare int would treat it as a resource id.
			holder.mIndex.setText((position + 1) + "");
			holder.mTitle.setText(item.getTitleId());
			holder.mDesc.setText(item.getDescId());
			// Divider is hidden on the last row: with three items, positions 0 and 1 show it and
			// position 2 does not.
			holder.mDivider.setVisibility(((position == mList.size() - 1) ? View.GONE : View.VISIBLE));
			return convertView;
		}
		
		class MyViewHolder {
			TextView mIndex;
			TextView mTitle;
			TextView mDesc;
			View mDivider;
		}
	}
}
