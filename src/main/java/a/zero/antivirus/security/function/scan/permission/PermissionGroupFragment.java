/*
 * Lists permission groups, each with an icon, a name and a count, inside PermissionListActivity.
 * onCreateView shows a spinner and asks PermissionDataManager to group its data by permission. The
 * result comes back as a PermissionGroupByPermissionDataLoadedEvent on the main thread, and that
 * event replaces the spinner with the filled list. Tapping a group retitles the activity, passes
 * that group's apps to the activity's app list and hides the group toggle. The host is cast to
 * PermissionListActivity, so the fragment must be hosted there.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.ProgressWheel;
import a.zero.antivirus.security.eventbus.IOnEventSubscriber;
import a.zero.antivirus.security.function.scan.permission.bean.PermissionBean;
import a.zero.antivirus.security.function.scan.permission.event.PermissionGroupByPermissionDataLoadedEvent;

import android.content.Context;
import android.os.Bundle;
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

public class PermissionGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public static final String TAG = ">>> PListPermisionFragment";

	/**
	 * Cast host set in onActivityCreated and used by onResume to restore the header.
	 */
	private PermissionListActivity mActivity;

	private PermissionAdapter mAdapter;
	private ProgressWheel mProgress;
	private ListView mList;

	/**
	 * Registered in onCreate and unregistered in onDestroy. Delivery on the main thread lets
	 * onDataPrepared touch views, which need onCreateView to have assigned mProgress and mList.
	 */
	private IOnEventSubscriber<PermissionGroupByPermissionDataLoadedEvent> mLoadFinishEvent = new IOnEventSubscriber<PermissionGroupByPermissionDataLoadedEvent>() {
		@Override
		@Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(PermissionGroupByPermissionDataLoadedEvent event) {
			onDataPrepared(event.data);
        }
	};

	private class ListViewHolder extends ViewHolder {
		ImageView mIcon;
		TextView mName;
		TextView mCount;
	}

	/**
	 * Adapter over the PermissionBean list delivered by the load event; each row shows an icon, a
	 * group name and a count.
	 */
	private class PermissionAdapter extends BaseAdapter {
		private List<PermissionBean> mAllData;
		private Context mContext;

		PermissionAdapter(Context context, List<PermissionBean> data) {
			mContext = context;
			mAllData = data;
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
			ListViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.permission_list_permission_item, parent, false);
				holder = new ListViewHolder();
				holder.mIcon = (ImageView)convertView.findViewById(R.id.iv_permission_icon);
				holder.mName = (TextView)convertView.findViewById(R.id.tv_permission_name);
				holder.mCount = (TextView)convertView.findViewById(R.id.tv_permission_count);
				convertView.setTag(holder);

			} else {
				holder = (ListViewHolder)convertView.getTag();
			}

			PermissionBean bean = (PermissionBean)getItem(position);

			// bean.icon is a drawable id. The 0.75 scale is applied on every bind, so recycled
			// rows keep the same size.
			holder.mIcon.setImageDrawable(getActivity().getResources().getDrawable(bean.icon));
			holder.mIcon.setScaleX(0.75f);
			holder.mIcon.setScaleY(0.75f);
			holder.mName.setText(bean.group);
			holder.mCount.setText(String.valueOf(bean.count));

			return convertView;
		}
	}

	public static PermissionGroupFragment newInstance() {
		PermissionGroupFragment PList = new PermissionGroupFragment();
		Bundle args = new Bundle();
		PList.setArguments(args);
		return PList;
	}

	/**
	 * Each delivered event builds a new adapter over the given list, replacing any earlier one,
	 * and enables item clicks only once data exists.
	 */
	private void onDataPrepared(List<PermissionBean> beans) {
		mProgress.stopSpinning();
		mProgress.setVisibility(View.GONE);
		mList.setVisibility(View.VISIBLE);

		mAdapter = new PermissionAdapter(getActivity(), beans);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(this);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = (PermissionListActivity)getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getGlobalEventBus().register(mLoadFinishEvent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_permission_list_app, container, false);

		mList = (ListView)view.findViewById(R.id.lv_container);
		mProgress = (ProgressWheel) view.findViewById(R.id.privacy_progress_wheel);
		mProgress.setBarColor(R.color.safe_shallow);
		mProgress.spin();

		// Starts grouping in PermissionDataManager; the result arrives later through
		// mLoadFinishEvent. This runs on each view creation.
		PermissionDataManager.getInstance().groupDataByPermission();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainApplication.getGlobalEventBus().unregister(mLoadFinishEvent);
	}

	/**
	 * Order matters: the one-argument updateTitle hides the subtitle, switchToPermissionAppList
	 * loads bean.apps and shows the app list, and hideGroup then hides the toggle button.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PermissionListActivity activity = (PermissionListActivity)getActivity();
		PermissionBean bean = (PermissionBean)mAdapter.getItem(position);

		activity.updateTitle(bean.group);
		activity.switchToPermissionAppList(bean.apps);
		activity.hideGroup();
	}

	/**
	 * The two-argument updateTitle restores the privacy title and description and makes the toggle
	 * visible again after hideGroup.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mActivity.updateTitle(getResources().getString(R.string.permission_list_group_privacy_title),
				getResources().getString(R.string.permission_list_group_privacy_desc));
	}
}
