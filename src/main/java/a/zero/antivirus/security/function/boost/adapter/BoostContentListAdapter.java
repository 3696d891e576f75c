/*
 * Binds an expandable two-level list for the boost screen: groups of apps, each app with a memory
 * size, check state and ignore marker. Group rows carry a three-state select box; tapping it
 * cycles the group state and checks or unchecks every child. Child rows carry a checkbox whose
 * taps update the item, recompute the group state and post the item's memory size on the global
 * event bus. A tap or long press on a child row opens a dialog that toggles the app's boost-ignore
 * status. The group list is held by reference, so changes made by its owner show after
 * notifyDataSetChanged.
 */
package a.zero.antivirus.security.function.boost.adapter;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.GroupSelectBox;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.ItemCheckBox;
import a.zero.antivirus.security.common.ui.floatlistview.bean.AbsAdapter;
import a.zero.antivirus.security.function.boost.AddToBoostIgnorelistDialog;
import a.zero.antivirus.security.function.boost.BoostIgnoreListManager;
import a.zero.antivirus.security.function.boost.bean.BoostContentListGroupBean;
import a.zero.antivirus.security.function.boost.bean.BoostContentListItemBean;
import a.zero.antivirus.security.function.boost.event.AppBoostIgnoreListEvent;
import a.zero.antivirus.security.function.boost.event.BoostContentListGroupBoxSelectEvent;
import a.zero.antivirus.security.function.boost.event.BoostContentListItemBoxSelectEvent;
import a.zero.antivirus.security.util.AppManagerUtils;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class BoostContentListAdapter extends AbsAdapter<BoostContentListGroupBean> {
    /**
     * One holder type serves both row kinds: group rows fill only mSelectBox and mName, and child
     * rows fill the rest.
     */
    private class BoostViewHolder {
        private GroupSelectBox mSelectBox; // 组checkbox
        private ItemCheckBox mCheckBox; // item checkbox
        private ImageView mIcon;
        private TextView mProcessMb, mProcessSize;
        public TextView mName;
        public View mAppItemForeground;
    }

    private Context mContext;
    /**
     * Same list given to the superclass; both view methods index it directly by groupPosition.
     */
    List<BoostContentListGroupBean> mBatterySaverGroupBeen;

    public BoostContentListAdapter(List<BoostContentListGroupBean> c, Context context) {
        super(c, context);
        this.mContext = context;
        this.mBatterySaverGroupBeen = c;
    }

    @Override
    public View onGetGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        BoostViewHolder groupViewHolder = null;
        // Tags are keyed by layout id, so a recycled child view handed in here yields no holder
        // and a group row is inflated instead.
        if (convertView != null) {
            groupViewHolder = (BoostViewHolder) convertView.getTag(R.layout.battery_saver_list_group);
        }
        if (groupViewHolder == null) {
            groupViewHolder = new BoostViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.battery_saver_list_group,
                    parent, false);
            groupViewHolder.mSelectBox = (GroupSelectBox) convertView
                    .findViewById(R.id.battery_saver_group_checkbox);
            groupViewHolder.mSelectBox.setImageSource(R.drawable.ic_check_off,
                    R.drawable.ic_selected, R.drawable.ic_check_on);
            groupViewHolder.mName = (TextView) convertView
                    .findViewById(R.id.battery_saver_group_title);
            convertView.setTag(R.layout.battery_saver_list_group, groupViewHolder);
        }

        final BoostContentListGroupBean boostContentListGroupBean = mBatterySaverGroupBeen
                .get(groupPosition);
        groupViewHolder.mName.setText(boostContentListGroupBean.getTitle());
        groupViewHolder.mSelectBox.setState(boostContentListGroupBean.getSelectState());
        groupViewHolder.mSelectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set next state & apply to items
                GroupSelectBox.SelectState state = boostContentListGroupBean.switchState();
                List<BoostContentListItemBean> children = boostContentListGroupBean
                        .getChildren();
                boolean checked = GroupSelectBox.SelectState.ALL_SELECTED == state ? true : false;
                for (BoostContentListItemBean temp : children) {
                    temp.setChecked(checked);
                }
                // to update total check state & size
                MainApplication.getGlobalEventBus().post(new BoostContentListGroupBoxSelectEvent());
                BoostContentListAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View onGetChildView(final int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        BoostViewHolder childViewHolder = null;
        if (convertView != null) {
            // Keyed by the child layout id, so a recycled group view produces no holder and a
            // child row is inflated.
            childViewHolder = (BoostViewHolder) convertView
                    .getTag(R.layout.boost_content_listview_item);
        }
        if (childViewHolder == null) {
            childViewHolder = new BoostViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.boost_content_listview_item, parent, false);
            childViewHolder.mCheckBox = (ItemCheckBox) convertView
                    .findViewById(R.id.boost_content_list_item_check);
            childViewHolder.mCheckBox.setImageRes(R.drawable.ic_check_off, R.drawable.ic_check_on);
            childViewHolder.mIcon = (ImageView) convertView
                    .findViewById(R.id.boost_content_list_item_icon);
            childViewHolder.mName = (TextView) convertView
                    .findViewById(R.id.boost_content_list_item_name);
            childViewHolder.mProcessSize = (TextView) convertView
                    .findViewById(R.id.boost_content_list_item_percent);
            childViewHolder.mProcessMb = (TextView) convertView
                    .findViewById(R.id.boost_content_list_item_mb);
            childViewHolder.mAppItemForeground = (View) convertView.findViewById(R.id.boost_content_item_foreground_ignore_view);
            convertView.setTag(R.layout.boost_content_listview_item, childViewHolder);
        }
        final BoostContentListGroupBean boostContentListGroupBean = mBatterySaverGroupBeen
                .get(groupPosition);
        final BoostContentListItemBean boostContentListItemBean = boostContentListGroupBean
                .getChild(childPosition);
        IconLoader.getInstance().displayImage(boostContentListItemBean.getPackageName(),childViewHolder.mIcon);
        childViewHolder.mName.setText(boostContentListItemBean.getAppName());

        // The size is shown in KB up to 1024 and in MB with one decimal above that: 1536 becomes
        // "1.5" with "MB", while 1024 itself stays "1024" with "KB". The pattern "######0.0" keeps
        // at least one integer digit and one fraction digit.
        long memSize = boostContentListItemBean.getMemSize();
        DecimalFormat decimalFormat = new DecimalFormat("######0.0");
        if (memSize > 1024) {
            childViewHolder.mProcessMb.setText("MB");
            childViewHolder.mProcessSize.setText(decimalFormat.format((float) memSize / 1024));
        } else {
            childViewHolder.mProcessMb.setText("KB");
            childViewHolder.mProcessSize.setText(String.valueOf(memSize));
        }
        
        // The overlay marks ignored apps; INVISIBLE rather than GONE leaves the row's layout
        // unchanged when the overlay is hidden.
        if(boostContentListItemBean.isIgnore()) {
            childViewHolder.mAppItemForeground.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.mAppItemForeground.setVisibility(View.INVISIBLE);
        }
        
        childViewHolder.mCheckBox.setChecked(boostContentListItemBean.isChecked());
        childViewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is toggled first, then the group state is derived from its children,
                // and the event carries the memory size with the new checked flag, true for a
                // newly checked item.
                boostContentListItemBean.setChecked(!boostContentListItemBean.isChecked());
                boostContentListGroupBean.updateStateByItem();
                notifyDataSetChanged();
                if (boostContentListItemBean.isChecked()) {
                    MainApplication.getGlobalEventBus().post(
                            new BoostContentListItemBoxSelectEvent(boostContentListItemBean
                                    .getMemSize(), true));
                } else {
                    MainApplication.getGlobalEventBus().post(
                            new BoostContentListItemBoxSelectEvent(boostContentListItemBean
                                    .getMemSize(), false));
                }

            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showInfoDialog(boostContentListItemBean, groupPosition);
                // Returning true consumes the long press, so the row's click listener does not
                // also open a second dialog.
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last accepted tap on this view are dropped, and the
                // time is kept in the view's own tag. Taps at 1000, 1300 and 1600 ms open two
                // dialogs: 1300 is dropped and leaves the stored stamp at 1000, so 1600 passes.
                long stamp = SystemClock.elapsedRealtime();
                Long elapsedRealtime = (Long) v.getTag(R.id.component_click_time);
                if (elapsedRealtime != null && (stamp - elapsedRealtime) < 500) {
                    return;
                }
                v.setTag(R.id.component_click_time, stamp);
                showInfoDialog(boostContentListItemBean, groupPosition);
            }
        });

        return convertView;

    }
    
    /**
     * mContext is cast to Activity, so this adapter must be built with an Activity context.
     */
    private void showInfoDialog(final BoostContentListItemBean boostContentListItemBean, int groupPosition) {
        AddToBoostIgnorelistDialog dialog = new AddToBoostIgnorelistDialog(
                (Activity) mContext, boostContentListItemBean);
        dialog.setOnButtonClickListener(
                new AddToBoostIgnorelistDialog.OnButtonClickListener() {

                    @Override
                    public void onButtonClick(boolean checked) {
                        final String packageName = boostContentListItemBean
                                .getPackageName();
                        BoostIgnoreListManager mIgMgr = LauncherModel
                                .getInstance()
                                .getBoostIgnoreListManager();
                        // Only a confirmed dialog acts. The current ignore flag decides the
                        // direction, removing an ignored app or adding one that is not, and the
                        // event's first flag tells which. The bean's own ignore flag is not
                        // changed here.
                        if (checked) {
                            if (boostContentListItemBean.isIgnore()) {
                                mIgMgr.removeFromBoostIgnoreList(packageName);
                                MainApplication
                                        .postEvent(new AppBoostIgnoreListEvent(
                                                false, false, packageName));
                            } else {
                                mIgMgr.addToBoostIgnoreList(packageName);
                                MainApplication
                                        .postEvent(new AppBoostIgnoreListEvent(
                                                true, false, packageName));
                            }
                        }
                    }

                    @Override
                    public void onMoreInfoClick() {
                        AppManagerUtils.openDetail(mContext, boostContentListItemBean.getPackageName());
                    }
                });
        dialog.show();
    }

}
