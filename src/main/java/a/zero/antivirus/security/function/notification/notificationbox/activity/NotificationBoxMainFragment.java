/*
 * Shows stored notifications grouped by app in an expandable list whose groups stay expanded.
 * updateData queries the data manager, buckets the results by package into mDataList, then sorts
 * groups by their newest post time and each group's children newest first. Tapping a notification,
 * an app's indicator or the clean button removes entries from the list, marks them checked and
 * writes them back through mDataManager. A global event bus subscription, registered in onCreate
 * and unregistered in onDestroy, reloads and re-expands everything when notification data changes.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonEmptyView;
import a.zero.antivirus.security.common.ui.CommonRoundButton;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.common.ui.floatlistview.WrapperExpandableListAdapter;
import a.zero.antivirus.security.common.ui.floatlistview.bean.AbsAdapter;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxManager;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxSettingsActivity;
import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxGroupBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NotificationBoxDataManager;
import a.zero.antivirus.security.function.notification.notificationbox.event.OnNBBeanDataChangedEvent;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.ComparatorUtil;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationBoxMainFragment extends BaseFragment implements
		CommonTitle.OnExtraListener, CommonTitle.OnBackListener, View.OnClickListener {

	private CommonTitle mCommonTitle;
	private CommonRoundButton mCleanButton;
	private ExpandableListView mListView;
	private NotificationBoxMainAdapter mAdapter;
	private NotificationBoxDataManager mDataManager; // 数据层
	/**
	 * Filled in place by updateData and never reassigned; the same list object is handed to the
	 * adapter's constructor.
	 */
	private List<NotificationBoxGroupBean> mDataList = new ArrayList<NotificationBoxGroupBean>();
	private final NBBeanComparator mNBBeanComparator = new NBBeanComparator();
	private NBGroupComparator mGroupComparator = new NBGroupComparator();
	/**
	 * Number of notifications returned by the last query; it is lowered when a group is dismissed,
	 * reset by the clean button, and clamped at zero.
	 */
	private int mNotificationCount;

	private void updateData() {
		List<NBBean> notifications = mDataManager.queryNotifications(2);
		mNotificationCount = notifications.size();
		// Groups are created on first sight of a package, so each package appears once however
		// many notifications it has.
		HashMap<String, NotificationBoxGroupBean> hashMap = new HashMap<String, NotificationBoxGroupBean>();
		for (NBBean nbBean : notifications) {
			String pkgName = nbBean.getPkgName();
			NotificationBoxGroupBean groupBean = hashMap.get(pkgName);
			if (groupBean == null) {
				groupBean = new NotificationBoxGroupBean(pkgName,
						new ArrayList<NBBean>());
				hashMap.put(pkgName, groupBean);
			}
			groupBean.getChildren().add(nbBean);
			// Keeps the largest post time seen in the group; the group comparator sorts by this
			// value.
			long postTime = nbBean.getPostTime();
			if (postTime > groupBean.getLastNotifyTime()) {
				groupBean.setLastNotifyTime(postTime);
			}
		}
		// HashMap iteration order is unspecified, so the sort that follows fixes the display
		// order.
		mDataList.clear();
		mDataList.addAll(hashMap.values());
		Collections.sort(mDataList, mGroupComparator);
		for (NotificationBoxGroupBean groupBean : mDataList) {
			Collections.sort(groupBean.getChildren(), mNBBeanComparator);
		}

		// INVISIBLE hides the clean button while keeping its layout space.
		if (mDataList.isEmpty()) {
			mCleanButton.setVisibility(View.INVISIBLE);
		} else {
			mCleanButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		BaseNotificationBoxActivity baseNotificationBoxActivity = (BaseNotificationBoxActivity) getActivity();
		if (baseNotificationBoxActivity != null) {
			// On the settings entrance the title's extra button, which opens settings, is made
			// transparent and disabled.
			if (baseNotificationBoxActivity.getEnter() == BaseNotificationBoxActivity.ENTER_SETTING_EXTRA) {
				mCommonTitle.setExtraBtnAlpha(0);
				mCommonTitle.setExtraBtnEnabled(false);
			}
		}
	}

	@Override
	public void onBackClick() {
		back();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mCleanButton)) {
			// Returning early on an empty list skips the write and the toast.
			if (mDataList.size() == 0) {
				return;
			}
			Iterator<NotificationBoxGroupBean> iterator = mDataList.iterator();
			List<NBBean> nbBeans = new ArrayList<NBBean>();
			while (iterator.hasNext()) {
				NotificationBoxGroupBean bean = iterator.next();
				// Removing through the iterator avoids ConcurrentModificationException while
				// mDataList is being walked.
				iterator.remove();
				nbBeans.addAll(bean.getChildren());
			}
			for (NBBean nbBean : nbBeans) {
				// Every cleaned notification is marked checked and then persisted in a single
				// batch call.
				nbBean.setChecked(true);
			}
			mDataManager.insertOrUpdateNotifications(nbBeans);
			mAdapter.notifyDataSetChanged();
			mNotificationCount = 0;
			updateHeader();
			Toast.makeText(getContext(), R.string.notification_box_all_pushes_cleaned, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy limits event delivery to the fragment's
		// lifetime.
		MainApplication.getGlobalEventBus().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_notification_box_main,
				container, false);

		mCommonTitle = (CommonTitle) v
				.findViewById(R.id.notification_box_main_title);
		mCommonTitle.setTitleName(R.string.notification_box);
		mCommonTitle.setBackgroundResource(R.color.menu_setting_title);
		mCommonTitle.setExtraBtn(R.drawable.ignore_list);
		mCommonTitle.setExtraBtnEnabled(true);
		mCommonTitle.setOnBackListener(this);
		mCommonTitle.setOnExtraListener(this);

		// mCleanButton has to be assigned before updateData runs, because updateData sets its
		// visibility.
		mCleanButton = (CommonRoundButton) v
				.findViewById(R.id.notification_box_main_clean_btn);
		mCleanButton.mIconView.setImageResource(R.drawable.clean_main_clean_btn);
		mCleanButton.mIconView.setBackgroundDrawable(getActivity()
				.getResources().getDrawable(
						R.drawable.common_button_round_green_selector));
		mCleanButton.setOnClickListener(this);

		mDataManager = NotificationBoxManager.getInstance(getActivity())
				.getDataManager();
		// The data is loaded before the adapter is built, so the adapter starts with the filled
		// list.
		updateData();

		mListView = (ExpandableListView) v
				.findViewById(R.id.notification_box_main_listview);
		mListView.setGroupIndicator(null);
		CommonEmptyView emptyView = (CommonEmptyView) v
				.findViewById(R.id.notification_box_main_empty);
		emptyView
				.setTips(R.string.notification_box_main_fragment_empty_tips);
		mListView.setEmptyView(emptyView);

		updateHeader();

		// Blank footer as tall as a round button, tinted with the alternative item colour.
		View footer = new View(getActivity());
		footer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(
						R.dimen.common_round_button_layout_height)));
		footer.setBackgroundColor(getResources().getColor(
				R.color.common_item_alternative));

		mListView.addFooterView(footer);

		mAdapter = new NotificationBoxMainAdapter(mDataList, getActivity()
				.getApplicationContext());
		WrapperExpandableListAdapter wrapper = new WrapperExpandableListAdapter(
				mAdapter);
		mListView.setAdapter(wrapper); // 设置适配器
		// Each group is expanded after the adapter is set, because expandGroup addresses positions
		// in that adapter.
		for (int i = 0; i < mDataList.size(); i++) { // 展开所有组
			mListView.expandGroup(i);
		}
		mListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView arg0,
							View arg1, int arg2, long arg3) {
						// Consuming every group click stops the list from collapsing groups.
						return true;
					}
				});
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainApplication.getGlobalEventBus().unregister(this);
	}

	/**
	 * Runs on the main thread because it touches views. After reloading, groups are expanded
	 * again, since a reload can place new groups at any position.
	 */
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnNBBeanDataChangedEvent event) {
		updateData();
		for (int i = 0; i < mDataList.size(); i++) { // 展开所有组
			mListView.expandGroup(i);
		}
		mAdapter.notifyDataSetChanged();
		updateHeader();
	}

	@Override
	public void onExtraClick() {
		// Opens the settings screen tagged with the notification box entrance.
		startActivity(NotificationBoxSettingsActivity.getEntranceIntent(
				getActivity(), NotificationBoxSettingsActivity.ENTRANCE_NOTIFICATION_BOX));
	}

	/**
	 * Adapter over the group list; mGroups and mContext come from AbsAdapter. Groups show the
	 * app's icon, name and count, and children show one notification each.
	 */
	public class NotificationBoxMainAdapter extends
			AbsAdapter<NotificationBoxGroupBean> {

		private class ViewHolder {
			private ImageView mIcon;
			private TextView mTitle;
			private TextView mMessageTotal;
			private ImageView mIndicator;
			private TextView mTime;
			private TextView mDate;
			private View mDivider;
		}

		/**
		 * HH:mm is always shown for a notification, and MM/dd is added when its time type is not
		 * 1.
		 */
		private SimpleDateFormat mDateFormatHm = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat mDateFormatMd = new SimpleDateFormat("MM/dd");

		public NotificationBoxMainAdapter(List<NotificationBoxGroupBean> list,
				Context context) {
			super(list, context);
		}

		@Override
		public View onGetChildView(int groupPosition, int childPosition,
				boolean isLastChild, View view, ViewGroup container) {
			final NotificationBoxGroupBean groupBean = mGroups
					.get(groupPosition);
			final NBBean child = groupBean.getChild(childPosition);
			ViewHolder holder = null;
			if (view != null) {
				holder = (ViewHolder) view.getTag(R.layout.fragment_notification_box_main_list_item);
			}
			if (holder == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.fragment_notification_box_main_list_item, container, false);
				holder.mTitle = (TextView) view.findViewById(R.id.notification_box_main_list_item_title);
				holder.mTime = (TextView) view.findViewById(R.id.notification_box_main_list_item_time);
				holder.mDate = (TextView) view.findViewById(R.id.notification_box_main_list_item_date);
				holder.mDivider = view.findViewById(R.id.notification_box_main_list_item_divider);
				view.setTag(R.layout.fragment_clean_main_list_group, holder);
			}
			// The row text joins title and content as "title : content".
			holder.mTitle.setText(child.getTitle() + " : " + child.getContentText());
			final long postTime = child.getPostTime();
			holder.mTime.setText(mDateFormatHm.format(postTime));
			int timeTypeByCurrentTimeMillis = TimeUtils
					.getTimeTypeByCurrentTimeMillis(postTime);
			// Only a time type of 1 hides the date; any other type shows MM/dd next to HH:mm.
			if (timeTypeByCurrentTimeMillis == 1) {
				holder.mDate.setVisibility(View.GONE);
			} else {
				holder.mDate.setVisibility(View.VISIBLE);
				holder.mDate.setText(mDateFormatMd.format(postTime));
			}

			// The divider shows only under a group's last child; in a group of 3 that is
			// childPosition 2.
			holder.mDivider
					.setVisibility(childPosition == groupBean
							.getchildrenSize() - 1 ? View.VISIBLE
							: View.GONE);

			// A tap removes the notification from its group and drops the group once it is empty,
			// then refreshes and toasts the app name. After that it marks the notification
			// checked, persists it, and finally sends its PendingIntent or, if it has none,
			// launches the app by package name.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						List<NBBean> children = groupBean.getChildren();
						children.remove(child);
						if (children.size() == 0) {
							NotificationBoxMainAdapter.this.removeGroup(groupBean);
							updateHeader();
						}
						NotificationBoxMainAdapter.this.notifyDataSetChanged();
						Toast.makeText(
								mContext,
								mContext.getString(R.string.notification_box_main_launch_tips, AppManager.getInstance().getAppName(groupBean.getPackageName())),
								Toast.LENGTH_SHORT).show();
						child.setChecked(true);
						mDataManager.insertOrUpdateNotification(child);
						PendingIntent pendingIntent = child.getPendingIntent();
						if (pendingIntent != null) {
							pendingIntent.send();
						} else {
							AppUtils.launchApp(getActivity().getApplicationContext(), groupBean.getPackageName());
						}	
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
					}

				}
			});
			return view;
		}

		@Override
		public View onGetGroupView(final int groupPosition, boolean isExpanded,
				View view, ViewGroup container) {
			ViewHolder holder = null;
			if (view != null) {
				holder = (ViewHolder) view.getTag(R.layout.fragment_notification_box_main_list_group);
			}
			if (holder == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.fragment_notification_box_main_list_group, container, false);
				holder.mIcon = (ImageView) view.findViewById(R.id.notification_box_main_list_group_icon);
				holder.mTitle = (TextView) view.findViewById(R.id.notification_box_main_list_group_title);
				holder.mMessageTotal = (TextView) view.findViewById(R.id.notification_box_main_list_group_message_total);
				holder.mIndicator = (ImageView) view.findViewById(R.id.notification_box_main_list_group_indicator);			
				view.setTag(R.layout.fragment_clean_main_list_group, holder);
			}
			// A position past the end of mGroups returns the view without binding any data to it.
			if (groupPosition > mGroups.size() - 1) {
				return view;
			}
			final NotificationBoxGroupBean groupBean = mGroups.get(groupPosition);
			IconLoader.getInstance().displayImage(groupBean.getPackageName(),
					holder.mIcon);
			holder.mMessageTotal.setText(groupBean.getchildrenSize() + "");
			holder.mTitle.setText(AppManager.getInstance().getAppName(
					groupBean.getPackageName()));
			holder.mIndicator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// groupPosition is captured when the view is bound, and the group is looked up
					// in mGroups again at click time.
					NotificationBoxGroupBean removeItem = mGroups
							.get(groupPosition);
					NotificationBoxMainAdapter.this.removeGroup(removeItem);
					// The removed group object still holds its children, so they can be marked
					// checked and persisted after the group leaves the list.
					for (NBBean nbBean : removeItem.getChildren()) {
						nbBean.setChecked(true);
					}
					// Clamped at zero, so a count of 3 minus a group of 5 gives 0 rather than -2.
					mNotificationCount -= removeItem.getchildrenSize();
					if (mNotificationCount < 0) {
						mNotificationCount = 0;
					}
					mDataManager.insertOrUpdateNotifications(removeItem
							.getChildren());
					updateHeader();
					NotificationBoxMainAdapter.this.notifyDataSetChanged();
				}
			});
			return view;
		}

	}

	private void updateHeader() {
	}

	/**
	 * Orders notifications newest first: post times 500 and 300 compare as -1, so 500 comes first.
	 * Equal times return 0, and because Collections.sort is stable, ties keep their insertion
	 * order. Null arguments are delegated to ComparatorUtil.
	 */
	private static class NBBeanComparator implements Comparator<NBBean> {

		@Override
		public int compare(NBBean lhs, NBBean rhs) {
			boolean isContainNull = ComparatorUtil.isContainNull(lhs, rhs);
			if (isContainNull) {
				return ComparatorUtil.checkObject(lhs, rhs);
			}
			long lhsPostTime = lhs.getPostTime();
			long rhsPostTime = rhs.getPostTime();

			if (lhsPostTime > rhsPostTime) {
				return -1;
			} else if (lhsPostTime == rhsPostTime) {
				return 0;
			} else {
				return 1;
			}
		}

	}

	/**
	 * Orders groups by lastNotifyTime, newest first, with the same tie and null handling as
	 * NBBeanComparator.
	 */
	private class NBGroupComparator implements Comparator<NotificationBoxGroupBean> {

		@Override
		public int compare(NotificationBoxGroupBean lhs, NotificationBoxGroupBean rhs) {
			boolean isContainNull = ComparatorUtil.isContainNull(lhs, rhs);
			if (isContainNull) {
				return ComparatorUtil.checkObject(lhs, rhs);
			}
			long lhsPostTime = lhs.getLastNotifyTime();
			long rhsPostTime = rhs.getLastNotifyTime();

			if (lhsPostTime > rhsPostTime) {
				return -1;
			} else if (lhsPostTime == rhsPostTime) {
				return 0;
			} else {
				return 1;
			}
		}

	}

}
