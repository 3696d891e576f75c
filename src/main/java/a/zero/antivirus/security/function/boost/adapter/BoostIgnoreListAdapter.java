/*
 * Lists the installed apps now on the boost ignore list, each row with a button that removes the
 * app from it. update reloads the list from the shared ignore list manager. Every data change,
 * through the overridden notifyDataSetChanged, also rewrites an optional tip view to suit an empty
 * or non-empty list. Removals are written to the manager and announced with an
 * AppBoostIgnoreListEvent.
 */
package a.zero.antivirus.security.function.boost.adapter;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.boost.BoostIgnoreListManager;
import a.zero.antivirus.security.function.boost.event.AppBoostIgnoreListEvent;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BoostIgnoreListAdapter extends BaseAdapter {
    private ArrayList<AppItemInfo> mIgnoreApps = new ArrayList<AppItemInfo>();
    private LayoutInflater mInflater;
    private Context mContext;
    private DataProvider mDataProvider;

    public BoostIgnoreListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mIgMgr = LauncherModel.getInstance().getBoostIgnoreListManager();
    }

    private static class ViewHolder {
        public ImageView mIcon;
        public TextView mAppName, mAppCaption;
        public ImageView mAppActionButton;

        public ViewHolder(View view) {
            mIcon = (ImageView) view.findViewById(R.id.app_icon);
            mAppName = (TextView) view.findViewById(R.id.app_name);
            mAppCaption = (TextView) view.findViewById(R.id.app_caption);
            mAppCaption.setVisibility(View.GONE);
            mAppActionButton = (ImageView) view.findViewById(R.id.app_action_button);
        }
    }

    private BoostIgnoreListManager mIgMgr;
    private TextView mTip;

    /**
     * Does nothing until setTipView has supplied a view; BaseAdapter.isEmpty is true when getCount
     * is 0, which picks the add-apps tip.
     */
    private void updateTip() {
        if (mTip != null) {
            if (isEmpty()) {
                mTip.setText(R.string.tip_ignore_list_appadd);
            } else {
                mTip.setText(R.string.tip_ignore_list_appunchecked);
            }
        }
    }

    public int getCount() {
        final int count = mIgnoreApps.size();
        return count;
    }

    public AppItemInfo getItem(int position) {
        return mIgnoreApps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.ignore_list_app_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        view.setBackgroundResource(R.drawable.common_shape_rectangle_white);

        final AppItemInfo app = getItem(position);
        holder.mAppName.setText(app.getAppName());
        IconLoader.getInstance().displayImage(app.getPackageName(), holder.mIcon);
        // Set anew on each bind so a recycled row removes the app it now shows; the manager is
        // updated before the local list, and the event's first flag, false, marks a removal.
        holder.mAppActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pkgName = app.getPackageName();
                mIgMgr.removeFromBoostIgnoreList(pkgName);
                mIgnoreApps.remove(app);
                BoostIgnoreListAdapter.this.notifyDataSetChanged();
                MainApplication.getGlobalEventBus().post(new AppBoostIgnoreListEvent(false,false, pkgName));
            }
        });
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateTip();
    }

    /**
     * A null tip turns tip updates off; set it before the first update so the first refresh also
     * sets the tip.
     */
    public void setTipView(TextView tip) {
        mTip = tip;
    }

    public void update() {
        mIgnoreApps.clear();
        // Replaces the whole list with the manager's installed ignore list, kept in the order the
        // manager returns, with no sorting here.
        List<AppItemInfo> igApps = mIgMgr.getInstalledBoostIgnoreList();
        mIgnoreApps.addAll(igApps);
        BoostIgnoreListAdapter.this.notifyDataSetChanged();
    }
}
