/*
 * Shows the app prepared in PermissionDetailData: its label, or the package name when the label is
 * empty, plus its size, its icon and a list of privacy groups. It also offers uninstall and system
 * app-info actions. The bean is read in onCreateView, so PermissionDetailData.initData must have
 * run before the view is created. From onCreate until onDestroy the fragment listens for
 * package-removed events on the global bus and closes its host activity when the package being
 * shown is removed. Each list row takes its drawable id, title and description from the maps built
 * by initData.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventSubscriber;
import a.zero.antivirus.security.eventbus.event.PackageRemovedEvent;
import a.zero.antivirus.security.function.scan.permission.bean.AppDetailBean;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.ButtonClickUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ">>> PListAppDetailFragment";

    /**
     * Shared bean from PermissionDetailData, assigned in onCreateView; it stays null until then.
     */
    private AppDetailBean mBean;

    /**
     * Runs on the main thread so finishing the activity is allowed. mBean is set in onCreateView,
     * so an event arriving before the view exists, or when no data loaded, is ignored.
     */
    private IOnEventSubscriber<PackageRemovedEvent> mRemovePackageEvent = new IOnEventSubscriber<PackageRemovedEvent>() {
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(PackageRemovedEvent event) {
            String pkgName = event.getPackageName();
            if (mBean == null || TextUtils.isEmpty(pkgName) || !pkgName.equals(mBean.packageName)) {
                return;
            }

            getActivity().finish();
        }
    };

    /**
     * Adapts the row maps built by PermissionDetailData.initData; the keys "icon", "group" and
     * "desc" must match the ones used there.
     */
    private class AppPrivacyDetailAdapter extends BaseAdapter {
        private List<Map<String, Object>> mData;
        private Context mContext;

        AppPrivacyDetailAdapter(Context context, List<Map<String, Object>> privacies) {
            mContext = context;
            mData = privacies;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrivacyHolder holder = null;
            // A row is inflated only when the list has none to recycle; the holder saved in the
            // tag lets recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.permission_app_item, parent, false);
                holder = new PrivacyHolder();
                holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.mTitle = (TextView) convertView.findViewById(R.id.tv_app_title);
                holder.mDesc = (TextView) convertView.findViewById(R.id.tv_app_desc);
                convertView.setTag(holder);

            } else {
                holder = (PrivacyHolder) convertView.getTag();
            }

            Map<String, Object> privacy = mData.get(position);
            // The "icon" value is the drawable id that PermissionDetailData looked up by name,
            // unboxed from Integer here.
            holder.mIcon.setImageDrawable(mContext.getResources().getDrawable((Integer) privacy.get("icon")));
            holder.mTitle.setText((String) privacy.get("group"));
            holder.mDesc.setText((String) privacy.get("desc"));

            return convertView;
        }
    }

    private class PrivacyHolder extends ViewHolder {
        ImageView mIcon;

        TextView mTitle;
        TextView mDesc;
    }

    /**
     * Arguments are attached as an empty bundle; the data comes from PermissionDetailData, not
     * from arguments.
     */
    public static PermissionDetailFragment newInstance() {
        PermissionDetailFragment PList = new PermissionDetailFragment();
        Bundle args = new Bundle();
        PList.setArguments(args);
        return PList;
    }

    /**
     * Handles both header buttons. Rapid repeat taps are dropped first, and nothing happens if the
     * package is no longer installed. Listeners are set only after the null check in onCreateView,
     * so mBean is non-null here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ButtonClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!AppUtils.isAppExist(getActivity(), mBean.packageName)) {
            return;
        }
        // tv_app_uninstall starts the uninstall; any other id, in practice tv_app_info, opens the
        // system details screen for the "package:" URI.
        switch (id) {
            case R.id.tv_app_uninstall:
                AppUtils.uninstallApp(getActivity(), Uri.parse("package:" + mBean.packageName));
                break;

            default:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + mBean.packageName);
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so removal events are
        // received only for this fragment's lifetime.
        MainApplication.getGlobalEventBus().register(mRemovePackageEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_detail_app, container, false);
        // If no bean is available, the bare layout is returned with no text, icon, list or click
        // listeners set.
        mBean = PermissionDetailData.getInstance().loadData();
        if (mBean == null) {
            return view;
        }

        TextView name = (TextView) view.findViewById(R.id.tv_app_name);
        name.setText(TextUtils.isEmpty(mBean.name) ? mBean.packageName : mBean.name);

        TextView size = (TextView) view.findViewById(R.id.tv_app_size);
        // The readable size string from PermissionDetailData is placed into the
        // permission_detail_size template.
        size.setText(String.format(getResources().getString(R.string.permission_detail_size), mBean.size));

        ImageView icon = (ImageView) view.findViewById(R.id.iv_permission_app_icon);
        icon.setImageDrawable(AppUtils.getIconByPkgname(getActivity(), mBean.packageName));

        TextView uninstall = (TextView) view.findViewById(R.id.tv_app_uninstall);
        uninstall.setText(R.string.permission_detail_uninstall);
        uninstall.setOnClickListener(this);

        TextView info = (TextView) view.findViewById(R.id.tv_app_info);
        info.setText(R.string.permission_detail_app_info);
        info.setOnClickListener(this);

        ListView lv = (ListView) view.findViewById(R.id.lv_container);
        // The list reads mBean.privacy directly, so it reflects whatever initData last stored
        // there.
        AppPrivacyDetailAdapter adapter = new AppPrivacyDetailAdapter(getActivity(), mBean.privacy);
        lv.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getGlobalEventBus().unregister(mRemovePackageEvent);
    }
}
