/*
 * Shows a list of apps, each with a count and an optional "new" badge, built from grouped
 * permission data. The fragment asks PermissionDataManager to group its data by app or by
 * permission app, depending on the creation argument. It then waits for the matching event on the
 * global event bus. Both subscribers stay registered for the fragment's whole life, but only the
 * one matching mFromPermission acts. When data arrives the spinner is hidden and a fresh adapter
 * is bound; tapping a row opens PermissionDetailActivity for that app.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.ProgressWheel;
import a.zero.antivirus.security.eventbus.IOnEventSubscriber;
import a.zero.antivirus.security.function.scan.permission.bean.AppBean;
import a.zero.antivirus.security.function.scan.permission.event.PermissionAppPermissionDataLoadedEvent;
import a.zero.antivirus.security.function.scan.permission.event.PermissionGroupByAppDataLoadedEvent;
import a.zero.antivirus.security.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionListFragment extends BaseFragment
		implements AdapterView.OnItemClickListener {
	public static final String TAG = ">>> PListAppFragment";

	/**
	 * Argument key written by newInstance and read in onCreateView; true selects the
	 * permission-app data, false the by-app data.
	 */
	public static final String FROM_PERMISSION = "from_permission";

	private ListView mList;
	private AppPrivacyAdapter mAdapter;
	private ProgressWheel mProgress;
	private boolean mFromPermission;

	/**
	 * Handles by-app data. It calls updateCount on the host through a cast, so in by-app mode the
	 * fragment must be hosted by PermissionListActivity or the cast throws.
	 */
	private IOnEventSubscriber<PermissionGroupByAppDataLoadedEvent> mLoadFinishEvent = new
            IOnEventSubscriber<PermissionGroupByAppDataLoadedEvent>() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		@Override
		public void onEvent(PermissionGroupByAppDataLoadedEvent event) {
			if (!mFromPermission) {
				onDataPrepared(event.data);
				((PermissionListActivity) getActivity()).updateCount(event.data.size());
			}
		}
	};

	/**
	 * Handles permission-app data; unlike the by-app handler it updates no count on the host.
	 */
	private IOnEventSubscriber<PermissionAppPermissionDataLoadedEvent> mLoadPermissionAppFinishEvent = new
            IOnEventSubscriber<PermissionAppPermissionDataLoadedEvent>() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		@Override
		public void onEvent(PermissionAppPermissionDataLoadedEvent event) {
			if (mFromPermission) {
				onDataPrepared(event.data);
			}
		}
	};

	public PermissionListFragment() {
	}

	public static PermissionListFragment newInstance(boolean fromPermission) {
		PermissionListFragment fragment = new PermissionListFragment();
		Bundle args = new Bundle();
		args.putBoolean(FROM_PERMISSION, fromPermission);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Swaps the spinner for the list and binds a new adapter over the given list, which the
	 * adapter keeps by reference. Each delivered event replaces the previous adapter.
	 */
	private void onDataPrepared(List<AppBean> data) {
		mProgress.stopSpinning();
		mProgress.setVisibility(View.GONE);
		mList.setVisibility(View.VISIBLE);

		mAdapter = new AppPrivacyAdapter(getActivity(), data);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subscribers are registered here and removed in onDestroy, so events can arrive at any
		// time the fragment exists, not only while it is visible.
		MainApplication.getGlobalEventBus().register(mLoadFinishEvent);
		MainApplication.getGlobalEventBus().register(mLoadPermissionAppFinishEvent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_permission_list_app, container, false);

		mList = (ListView) view.findViewById(R.id.lv_container);
		mProgress = (ProgressWheel) view.findViewById(R.id.privacy_progress_wheel);

		mProgress.setBarColor(R.color.safe_shallow);
		mProgress.spin();

		// Read before the grouping request below, because it decides both which grouping runs and
		// which subscriber reacts to the result.
		mFromPermission = getArguments().getBoolean(FROM_PERMISSION);

		// The request is made only after the list and spinner are bound, because the event
		// handlers write to them.
		if (mFromPermission) {
			PermissionDataManager.getInstance().groupDataByPermissionApp();
		} else {
			PermissionDataManager.getInstance().groupDataByApp();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		MainApplication.getGlobalEventBus().unregister(mLoadFinishEvent);
		MainApplication.getGlobalEventBus().unregister(mLoadPermissionAppFinishEvent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes straight into the adapter's list, since getItemId returns the
		// position itself.
		AppBean bean = (AppBean) mAdapter.getItem(position);

		Intent intent = new Intent(getActivity(), PermissionDetailActivity.class);
		intent.putExtra("key_group_app", bean);
		intent.putExtra("key_group", 1);
		startActivity(intent);
	}

	private class ListViewHolder extends ViewHolder {
		ImageView mIcon;
		TextView mName;
		ImageView mNewSig;
		TextView mCount;
	}

	private class AppPrivacyAdapter extends BaseAdapter {

		private List<AppBean> mAllData;
		private Context mContext;

		AppPrivacyAdapter(Context context, List<AppBean> allData) {
			mContext = context;
			mAllData = allData;
		}

		@Override
		public int getCount() {
			return mAllData.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder;
			// View recycling: a new row is inflated and its child views are cached in a
			// ListViewHolder stored as the tag, while a recycled row reuses that holder. Every
			// field below must therefore be set on each call, or the previous row's values would
			// stay visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.permission_list_item,
						parent, false);
				holder = new ListViewHolder();

				holder.mNewSig = (ImageView) convertView.findViewById(R.id.iv_app_new_sig);
				holder.mName = (TextView) convertView.findViewById(R.id.tv_app_name);
				holder.mCount = (TextView) convertView.findViewById(R.id.tv_app_count);
				holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);

				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}

			AppBean bean = (AppBean) getItem(position);

			holder.mNewSig.setVisibility(bean.isNew ? View.VISIBLE : View.GONE);

			Drawable drawable = AppUtils.getIconByPkgname(mContext, bean.packageName);
			holder.mIcon.setImageDrawable(drawable);
			holder.mCount.setText(String.valueOf(bean.count));
			// Falls back to the package name when the app name is null or empty; a name of "" with
			// package "com.example.app" shows "com.example.app".
			holder.mName.setText(TextUtils.isEmpty(bean.name) ? bean.packageName : bean.name);
			return convertView;
		}
	}
}
