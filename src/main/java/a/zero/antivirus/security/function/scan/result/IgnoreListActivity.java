/*
 * Lists the whitelisted apps and lets the user remove each one. start opens the screen and logs
 * where it was entered from. onCreate reads the stored package names and shows either the list
 * with a header or the empty hint. The adapter keeps only installed packages. On delete, it
 * removes the entry from storage and from its own list, then switches to the empty hint once
 * nothing remains.
 */
package a.zero.antivirus.security.function.scan.result;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.V;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListActivity extends BaseActivity {
    public static final int STATICS_ENTER_BY_SCAN_RESULT = 1;
    public static final int STATICS_ENTER_BY_SETTINGS = 2;
    private ListView mListView;

    /**
     * A context that is not an Activity has no task to start into, so Android requires
     * FLAG_ACTIVITY_NEW_TASK in that case. The from value is logged after the launch request.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, IgnoreListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ScanResultStatistics.enterIgnoreList(from);
    }

    /**
     * Shows the empty-state hint and hides the list. It runs both at creation and after the last
     * row is deleted.
     */
    private void updateWhenEmptyList() {
        V.f(this, R.id.tv_hint).setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);
        mListView = V.f(this, R.id.lv_apps);
        String[] packageNames = AppWhiteListUtil.getPackageNames(this);
        // getPackageNames returns null when nothing is stored, so both checks guard the list
        // setup.
        if (packageNames != null && packageNames.length > 0) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.ignore_list_hint,
                    mListView, false);
            tv.setGravity(Gravity.LEFT);
            // The header is added before setAdapter, which older ListView versions require.
            mListView.addHeaderView(tv);
            AppListAdapter adapter = new AppListAdapter(this, packageNames);
            mListView.setAdapter(adapter);
            V.f(this, R.id.tv_hint).setVisibility(View.GONE);
        } else {
            updateWhenEmptyList();
        }

        CommonTitle title = (CommonTitle) findViewById(R.id.activity_ignore_title);
        title.setTitleName(R.string.scan_result_ignore_list);
        title.setOnBackListener(new CommonTitle.OnBackListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Holds the rows shown. The names are read from storage once at construction, and afterwards
     * the list changes only through the delete button.
     */
    private static class AppListAdapter extends BaseAdapter {
        private final List<String> mAppList = new ArrayList<>();
        private AppManager mAppManager = AppManager.getInstance();
        private IgnoreListActivity mActivity;

        public AppListAdapter(IgnoreListActivity ignoreListActivity, String[] packageNames) {
            mActivity = ignoreListActivity;
            // Packages that AppManager reports as not installed are left out of the list but stay
            // in storage.
            for (String pkgName : packageNames) {
                if (mAppManager.isAppExist(pkgName)) {
                    mAppList.add(pkgName);
                }
            }
        }

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public String getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id shifts after a delete above it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view stores its ViewHolder in the tag, and a reused view
            // reads it back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.ignore_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mIconIv = V.f(convertView, R.id.iv_icon);
                viewHolder.mAppNameTv = V.f(convertView, R.id.tv_app_name);
                viewHolder.mDeleteBtn = V.f(convertView, R.id.btn_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String pkgName = getItem(position);
            viewHolder.mIconIv.setImageDrawable(AppUtils.getIconByPkgname(mActivity, pkgName));
            viewHolder.mAppNameTv.setText(mAppManager.getAppName(pkgName));
            // The listener is replaced on every bind so it captures the package at the current
            // position, not one left from a recycled row.
            viewHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppWhiteListUtil.removeFromWhiteList(mActivity, pkgName);
                    mAppList.remove(pkgName);
                    // When the last row goes, the hint replaces the list, so notifyDataSetChanged
                    // is only needed while rows remain.
                    if (mAppList.isEmpty()) {
                        mActivity.updateWhenEmptyList();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's child views so getView does not look them up again on each bind.
     */
    private static class ViewHolder {
        public ImageView mIconIv;
        public TextView mAppNameTv;
        public View mDeleteBtn;
    }
}
