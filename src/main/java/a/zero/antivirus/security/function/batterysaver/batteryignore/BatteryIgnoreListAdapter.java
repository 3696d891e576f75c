/*
 * Keeps a local copy of the installed ignored apps, filled by update() from
 * BatteryIgnoreListManager, and builds the rows from it. One click on a row's button updates the
 * manager, the local list and the global event bus, so other screens hear of the removal without
 * reloading. Every notifyDataSetChanged also refreshes the optional tip header, whose text depends
 * on whether the list is empty.
 */
package a.zero.antivirus.security.function.batterysaver.batteryignore;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.AppBatteryIgnoreListEvent;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the apps on the battery ignore list; a row's button takes the app off it.
 */
public class BatteryIgnoreListAdapter extends BaseAdapter {
    private ArrayList<AppItemInfo> mIgnoreApps = new ArrayList<AppItemInfo>();
    private LayoutInflater mInflater;
    private BatteryIgnoreListManager mIgMgr;
    private TextView mTip;

    public BatteryIgnoreListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mIgMgr = LauncherModel.getInstance().getBatteryIgnoreListManager();
    }

    private static class ViewHolder {
        public ImageView mIcon;
        public TextView mAppName;
        public ImageView mAppActionButton;

        public ViewHolder(View view) {
            mIcon = (ImageView) view.findViewById(R.id.app_icon);
            mAppName = (TextView) view.findViewById(R.id.app_name);
            // Hidden once per inflated row; recycled rows keep it hidden because nothing else
            // shows it again.
            view.findViewById(R.id.app_caption).setVisibility(View.GONE);
            mAppActionButton = (ImageView) view.findViewById(R.id.app_action_button);
        }
    }

    private void updateTip() {
        if (mTip != null) {
            // isEmpty() comes from BaseAdapter and is derived from getCount(), so the tip follows
            // the local list.
            mTip.setText(isEmpty() ? R.string.tip_battery_ignore_list_appadd : R.string.tip_ignore_list_appunchecked);
        }
    }

    @Override
    public int getCount() {
        return mIgnoreApps.size();
    }

    @Override
    public AppItemInfo getItem(int position) {
        return mIgnoreApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ignore_list_app_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row always gets this background whatever it showed
        // before.
        convertView.setBackgroundResource(R.drawable.common_shape_rectangle_white);
        final AppItemInfo app = getItem(position);
        holder.mAppName.setText(app.getAppName());
        IconLoader.getInstance().displayImage(app.getPackageName(), holder.mIcon);
        // A new listener is set on each bind, so the captured app always matches what the row
        // currently shows.
        holder.mAppActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkgName = app.getPackageName();
                mIgMgr.removeFromBatteryIgnoreList(pkgName);
                // Removing by object rather than by position keeps the click correct even if the
                // list shifted after this row was bound.
                mIgnoreApps.remove(app);
                notifyDataSetChanged();
                MainApplication.getGlobalEventBus().post(new AppBatteryIgnoreListEvent(false, false, pkgName));
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The tip is refreshed after the base notification, on every data change, including row
        // removals and update().
        super.notifyDataSetChanged();
        updateTip();
    }

    public void setTipView(TextView tip) {
        mTip = tip;
    }

    public void update() {
        // Clears and refills the whole list, so calling it repeatedly never duplicates rows.
        mIgnoreApps.clear();
        mIgnoreApps.addAll(mIgMgr.getInstalledBatteryIgnoreList());
        notifyDataSetChanged();
    }
}
