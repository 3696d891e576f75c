/*
 * Hosts two views of the permission scan, an app list and a list of privacy groups, and switches
 * between them with a toolbar button. onCreate initializes PermissionDataManager from the launch
 * intent, then wires the toolbar, then starts the fragment for the current mode, then binds the
 * header views. PermissionListManager, created by createBaseFragmentManager, places the fragment
 * for a given mode. The header shows either the app count with a fixed description or a title set
 * by the group fragment.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.util.V;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class PermissionListActivity extends BaseFragmentActivity {
	public static final int GROUP_TYPE_APP = 1;
	public static final int GROUP_TYPE_PRIVACY = 2;
	/**
	 * Current mode; the app list is shown first.
	 */
	public int mStatus = GROUP_TYPE_APP;

	private TextView mGroupType;
	private TextView mTitle;
	private TextView mSubTitle;

	private PermissionDataManager mManager;

	private void enterChangeStatistic() {

	}

	/**
	 * The button is labeled with the mode it switches to: in app mode it reads as the privacy
	 * label, otherwise as the app label.
	 */
	private void changeText() {
		mGroupType.setText(mStatus == GROUP_TYPE_APP ?
				getResources().getText(R.string.permission_list_group_privacy) :
				getResources().getText(R.string.permission_list_group_app));
	}

	private void initFragment() {
		switchFragment(mStatus, false);
	}

	private void initStatisticalByApp(String packageName) {

	}

	private void initToolbar() {
		V.f(this, R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mGroupType = (TextView) V.f(this, R.id.ib_more);
		mGroupType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnStatistic();
				enterChangeStatistic();

				// The mode flips before the count is refreshed from mManager and the fragment for
				// the new mode is shown without animation.
				mStatus = (mStatus == GROUP_TYPE_APP ? GROUP_TYPE_PRIVACY : GROUP_TYPE_APP);
				updateCount(mManager.getCount());
				switchFragment(mStatus, false);
			}
		});
	}

	private void switchBtnStatistic() {

	}

	/**
	 * The label is refreshed first; the cast works because createBaseFragmentManager returns a
	 * PermissionListManager.
	 */
	private void switchFragment(int status, boolean doAnim) {
		changeText();
		((PermissionListManager)getBaseFragmentManager()).startFragmentByGroup(status, doAnim);
	}

	@Override
	protected BaseFragmentManager createBaseFragmentManager() {
		return new PermissionListManager(this);
	}

	public void hideGroup() {
		mGroupType.setVisibility(View.GONE);
	}

	/**
	 * Runs after initFragment in onCreate; the count shows 0 when no intent gave mManager its
	 * data.
	 */
	public void initView() {
		mTitle = (TextView) V.f(this, R.id.tv_title);
		mSubTitle = (TextView) V.f(this, R.id.tv_subtitle);
		updateCount(mManager != null ? mManager.getInitData().size() : 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_permission_list);

		Intent intent = getIntent();
		if (intent != null) {
			mManager = PermissionDataManager.getInstance();
			mManager.init(intent);
		}

		initToolbar();
		initFragment();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces the manager's data with the chosen packages and shows the app list animated;
	 * mStatus itself is left unchanged.
	 */
	public void switchToPermissionAppList(List<String> pkgs) {
		if (mManager == null) {
			mManager = PermissionDataManager.getInstance();
		}
		mManager.update(pkgs);
		switchFragment(GROUP_TYPE_APP, true);
	}

	/**
	 * Formats the count into the permission_list_app_count template and restores the standard
	 * description below it.
	 */
	public void updateCount(int count) {
		String temp = getResources().getString(R.string.permission_list_app_count);
		mTitle.setText(String.format(temp, count));
		mSubTitle.setVisibility(View.VISIBLE);
		mSubTitle.setText(R.string.permission_list_desc);
	}

	/**
	 * Used for a single group title: the subtitle is hidden, while the group toggle keeps its
	 * current visibility.
	 */
	public void updateTitle(String title) {
		mTitle.setText(title);
		mSubTitle.setVisibility(View.GONE);
	}

	/**
	 * Unlike the one-argument form, this also shows the group toggle again, undoing hideGroup.
	 */
	public void updateTitle(String title, String desc) {
		mTitle.setText(title);
		mGroupType.setVisibility(View.VISIBLE);
		mSubTitle.setText(desc);
		mSubTitle.setVisibility(View.VISIBLE);
	}
}
