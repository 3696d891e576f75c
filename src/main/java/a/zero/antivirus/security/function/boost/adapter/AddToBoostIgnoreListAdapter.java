/*
 * Lists installed apps that may be added to the boost ignore list and adds one when its row button
 * is tapped. update builds the list from all apps, dropping essential processes and apps already
 * ignored, then sorts it by name. Each tap writes to the shared ignore list manager, drops the row
 * locally and posts an AppBoostIgnoreListEvent on the global event bus. The list stays empty until
 * update is called.
 */
package a.zero.antivirus.security.function.boost.adapter;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.boost.BoostIgnoreListManager;
import a.zero.antivirus.security.function.boost.event.AppBoostIgnoreListEvent;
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
import java.util.List;

public class AddToBoostIgnoreListAdapter extends BaseAdapter {
    private ArrayList<AppItemInfo> mNotIgnoreApps = new ArrayList<AppItemInfo>();
    private LayoutInflater mInflater;
    private Context mContext;
    private DataProvider mDataProvider;

    public AddToBoostIgnoreListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mIgMgr = LauncherModel.getInstance().getBoostIgnoreListManager();
    }

    /**
     * Orders by app name with String.compareTo, which is case-sensitive: "Zoo" sorts before
     * "apple" because uppercase letters have lower char values. Null or empty names are treated as
     * "" and so come first.
     */
    private Comparator<AppItemInfo> mCP = new Comparator<AppItemInfo>() {
        private String getString(String s, String defValue) {
            return TextUtils.isEmpty(s) ? defValue : s;
        }
        public int compare(AppItemInfo lhs, AppItemInfo rhs) {
            final String l = getString(lhs.getAppName(), "");
            final String r = getString(rhs.getAppName(), "");
            return l.compareTo(r);
        }
    };

    /**
     * Built once per inflated row; the caption is hidden and the button shows the add icon for the
     * row's whole lifetime, so getView only rebinds the name, icon and listener.
     */
    private static class ViewHolder {

        public ImageView mIcon;
        public TextView mAppName,mAppCaption;
        public ImageView mAppActionButton;

        public ViewHolder(View view) {
            mIcon = (ImageView) view.findViewById(R.id.app_icon);
            mAppName = (TextView) view.findViewById(R.id.app_name);
            mAppCaption = (TextView) view.findViewById(R.id.app_caption);
            mAppCaption.setVisibility(View.GONE);
            mAppActionButton = (ImageView) view.findViewById(R.id.app_action_button);
            mAppActionButton.setImageResource(R.drawable.app_add);
        }
    }

    private BoostIgnoreListManager mIgMgr;

    public int getCount() {
        int count = mNotIgnoreApps.size();
        return count;
    }

    public AppItemInfo getItem(int position) {
        return mNotIgnoreApps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if(view == null) {
            view = mInflater.inflate(R.layout.ignore_list_app_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Reapplied on every bind, including recycled rows.
        view.setBackgroundResource(R.drawable.common_shape_rectangle_white);
    
        final AppItemInfo app = getItem(position);
        holder.mAppName.setText(app.getAppName());
        IconLoader.getInstance().displayImage(app.getPackageName(), holder.mIcon);
        // A fresh listener is set on each bind so a recycled row acts on the app it now shows, not
        // the one it was built for.
        holder.mAppActionButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final String pkgName = app.getPackageName();
                // The manager is updated first, then the row is removed from this adapter's own
                // list; the event's first flag, true, marks an addition.
                mIgMgr.addToBoostIgnoreList(pkgName);
                mNotIgnoreApps.remove(app);
                AddToBoostIgnoreListAdapter.this.notifyDataSetChanged();     
                MainApplication.getGlobalEventBus().post(new AppBoostIgnoreListEvent(true, false, pkgName));
            }});
        return view;
    }

    /**
     * Rebuilds from scratch: clears, keeps each app that passes both essential-process checks (the
     * second also uses the system-app flag) and is not yet ignored, sorts with mCP, then notifies
     * the list.
     */
    public void update() {
        mNotIgnoreApps.clear();
        List<AppItemInfo> apps = AppManager.getInstance().getAllApps();
        for (AppItemInfo appItemInfo : apps) {
            final String pkgName = appItemInfo.getPackageName();
            if(!EssentialProcessFilter.isEssentialProcess(pkgName)) {
                //non essential process
                if(!EssentialProcessFilter.isEssentialProcessMock(pkgName, appItemInfo.isSysApp())) {
                    if(!mIgMgr.isInBoostIgnoreList(pkgName)) {
                        mNotIgnoreApps.add(appItemInfo);
                    }
                }
            }
        }
        Collections.sort(mNotIgnoreApps, mCP);
        
        AddToBoostIgnoreListAdapter.this.notifyDataSetChanged();   
    
    }
}
