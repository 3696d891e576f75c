/*
 * Lists installed apps that can still be added to the battery ignore list and lets the user add
 * one with a tap. update rebuilds the list from the app manager, drops essential processes and
 * apps already ignored, and sorts the rest by name. getView binds each row and wires its button.
 * The button adds the package through the ignore-list manager, drops the row locally and posts an
 * event on the global bus.
 */
package a.zero.antivirus.security.function.batterysaver.addtobatteryignore;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.eventbus.event.AppBatteryIgnoreListEvent;
import a.zero.antivirus.security.function.batterysaver.batteryignore.BatteryIgnoreListManager;
import a.zero.antivirus.security.manager.EssentialProcessFilter;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AddToBatteryIgnoreListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows shown by the adapter; update rebuilds it, and each add click shrinks it by one.
     */
    private ArrayList<AppItemInfo> mNotIgnoreApps = new ArrayList<>();
    private BatteryIgnoreListManager mIgMgr;

    private DataProvider mDataProvider;

    public AddToBatteryIgnoreListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mIgMgr = LauncherModel.getInstance().getBatteryIgnoreListManager();
    }

    @Override
    public int getCount() {
        return mNotIgnoreApps.size();
    }

    @Override
    public AppItemInfo getItem(int position) {
        return mNotIgnoreApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when a row above is removed.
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
        // Set on every bind so recycled rows get the same background as new ones.
        convertView.setBackgroundResource(R.drawable.common_shape_rectangle_white);
        final AppItemInfo app = getItem(position);
        holder.mAppName.setText(app.getAppName());
        IconLoader.getInstance().displayImage(app.getPackageName(), holder.mIcon);
        // A new listener is set on each bind so a recycled row's button acts on the app it now
        // shows, not the one it was built for.
        holder.mAppActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pn = app.getPackageName();
                // Order: store the package in the ignore list, then remove the row and refresh,
                // then post the event so other screens learn of the change.
                mIgMgr.addToBatteryIgnoreList(pn);
                mNotIgnoreApps.remove(app);
                notifyDataSetChanged();
                //发消息通知忽略列表已更新
                AppBatteryIgnoreListEvent appIgnoreListEvent = new AppBatteryIgnoreListEvent(true, false, pn);
                MainApplication.getGlobalEventBus().post(appIgnoreListEvent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView mIcon;
        public TextView mAppName, mAppCaption;
        public ImageView mAppActionButton;

        public ViewHolder(View v) {
            mIcon = (ImageView) v.findViewById(R.id.app_icon);
            mAppName = (TextView) v.findViewById(R.id.app_name);
            mAppCaption = (TextView) v.findViewById(R.id.app_caption);
            // The caption is not used on this screen, so it is hidden once per inflated row.
            mAppCaption.setVisibility(View.GONE);
            mAppActionButton = (ImageView) v.findViewById(R.id.app_action_button);
            // The button shows an add icon because every row here is an app not yet ignored.
            mAppActionButton.setImageResource(R.drawable.app_add);
        }
    }

    public void update() {
        mNotIgnoreApps.clear();
        for (AppItemInfo app : AppManager.getInstance().getAllApps()) {
            String pn = app.getPackageName();
            // Skips essential processes, both the plain check and the mock check that also takes
            // the system-app flag, and packages already ignored, so only addable apps remain.
            if (EssentialProcessFilter.isEssentialProcess(pn) || EssentialProcessFilter.isEssentialProcessMock(pn, app.isSysApp())
                    || mIgMgr.isInBatteryIgnoreList(pn)) {
                continue;
            }
            mNotIgnoreApps.add(app);
        }
        // Sorting after the filter keeps the comparator's cost to the rows actually shown.
        Collections.sort(mNotIgnoreApps, mCP);
        notifyDataSetChanged();
    }

    private Comparator<AppItemInfo> mCP = new Comparator<AppItemInfo>() {
        private String getString(String s, String v) {
            // A null or empty name becomes the fallback, so compare never sees null; with "" as
            // the fallback, nameless apps sort first.
            return (!TextUtils.isEmpty(s)) ? s : v;
        }

        @Override
        public int compare(AppItemInfo ai1, AppItemInfo ai2) {
            String name1 = getString(ai1.getAppName(), "");
            String name2 = getString(ai2.getAppName(), "");
            // The comparison is case-sensitive by code point, so "Maps" sorts before "chrome".
            return name1.compareTo(name2);
        }

    };
}
