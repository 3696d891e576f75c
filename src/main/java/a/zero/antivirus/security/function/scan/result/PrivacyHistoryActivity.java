/*
 * Lists either the browser history or the search history, chosen by a boolean extra, and offers to
 * clean or ignore it; the screen is opened for a result. Cleaning starts a background task whose
 * listener puts the cleaned count into the result intent and finishes the screen. Ignoring asks
 * for confirmation through a dialog, switches the matching setting off and finishes with RESULT_OK
 * and no extras. Statistics record the choice. If the user leaves without making one, onDestroy
 * records a null choice instead, using mIsStatics as the flag that either path sets.
 */
package a.zero.antivirus.security.function.scan.result;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.scan.CommonDialog;
import a.zero.antivirus.security.function.scan.privacyscan.BrowserHelper;
import a.zero.antivirus.security.function.scan.privacyscan.BrowserHistoryCleanTask;
import a.zero.antivirus.security.function.scan.privacyscan.BrowserHistoryData;
import a.zero.antivirus.security.function.scan.privacyscan.BrowserSearchCleanTask;
import a.zero.antivirus.security.function.scan.privacyscan.PrivacyManager;
import a.zero.antivirus.security.util.V;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class PrivacyHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys of the result intent; only the key matching the clean type that finished is set.
     */
    public static final String CLEAR_BROWSER_HISTORY_COUNT = "clear_browser_history_count";
    public static final String CLEAR_BROWSER_SEARCH_COUNT = "clear_browser_search_count";
    /**
     * Intent extra that selects browser mode (true) or search mode (false, also the default when
     * the extra is absent).
     */
    private static final String ARGS_IS_BROWSER = "is_browser";
    /**
     * Set once a clean or a confirmed ignore has been recorded, so onDestroy does not record a
     * second, null outcome.
     */
    private boolean mIsStatics;
    private boolean mIsBrowser;

    /**
     * Both clean tasks share this listener. The count put into the result is at least 1: a result
     * of 0 or below becomes 1, while 5 stays 5. Any other type still ends with RESULT_OK and an
     * intent without extras.
     */
    private PrivacyManager.PrivacyScanStatusListener mCleanListener =
            new PrivacyManager.PrivacyScanStatusListener() {

                @Override
                public void onScanStatusChange(int type, int result) {
                    Intent intent = new Intent();
                    // STATE_CLEAR_HISTORY_FINISHED: browser history cleaned,
                    // STATE_CLEAR_SEARCH_FINISHED: search history cleaned
                    if (type == PrivacyManager.STATE_CLEAR_HISTORY_FINISHED) {
                        intent.putExtra(CLEAR_BROWSER_HISTORY_COUNT, result > 0 ? result : 1);
                    } else if (type == PrivacyManager.STATE_CLEAR_SEARCH_FINISHED) {
                        intent.putExtra(CLEAR_BROWSER_SEARCH_COUNT, result > 0 ? result : 1);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            };

    private void cleanBrowserHistory() {
        BrowserHistoryCleanTask task = new BrowserHistoryCleanTask(this);
        task.setListener(mCleanListener);
        // The task runs on a new plain thread so the screen is not blocked. The listener, not this
        // method, ends the activity.
        Thread t = new Thread(task);
        t.start();
    }

    private void cleanSearchHistory() {
        BrowserSearchCleanTask task = new BrowserSearchCleanTask(this);
        task.setListener(mCleanListener);
        Thread t = new Thread(task);
        t.start();
    }

    private void initButtons() {
        V.f(this, R.id.btn_ignore).setOnClickListener(this);
        V.f(this, R.id.btn_clean).setOnClickListener(this);
    }

    /**
     * HistoryAdapter is created as a raw type, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    private void initHistoryList() {
        ListView listView = V.f(this, R.id.lv_history);
        // Both branches fill the same adapter type with BrowserHistoryData; only the source query
        // differs.
        if (mIsBrowser) {
            List<BrowserHistoryData> historyDatas = BrowserHelper.getInstance().
                    getBrowserHistoryData(this);
            listView.setAdapter(new HistoryAdapter(this, historyDatas));
        } else {
            List<BrowserHistoryData> searchDatas = BrowserHelper.getInstance().
                    getBrowserSearchData(this);
            listView.setAdapter(new HistoryAdapter(this, searchDatas));
        }
    }

    private void initToolbar() {
        Toolbar toolbar = V.f(this, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so the order of
        // these calls matters.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(mIsBrowser ? R.string.privacy_history_browser :
                    R.string.privacy_history_search);
        }
    }

    /**
     * The requestCode returns to the caller together with the result this screen sets before
     * finishing.
     */
    public static void startActivityForResult(Activity activity, int requestCode, boolean isBrowser) {
        Intent i = new Intent(activity, PrivacyHistoryActivity.class);
        i.putExtra(ARGS_IS_BROWSER, isBrowser);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ignore) {
            CommonDialog ignoreDialog = PrivacyIgnoreDialog.newInstance(mIsBrowser);
            ignoreDialog.setDialogButtonClickListener(new CommonDialog.DialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(CommonDialog dialog, int which, String s) {
                    // Only the positive button acts; any other button leaves the screen open.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        mIsStatics = true;

                        // The first argument is 7 in browser mode and 6 in search mode. The last
                        // is 2 for ignore and 1 for clean, as on the clean path below.
                        ScanResultStatistics.cardDeal(mIsBrowser ? 7 : 6, 3, 2);

                        SecuritySettingsManager manager =
                                LauncherModel.getInstance().getSecuritySettingManager();
                        if (mIsBrowser) {
                            manager.setClearBrowserHistory(false);
                            ScanResultStatistics.browserShow(false);
                        } else {
                            manager.setClearSearchHistory(false);
                            ScanResultStatistics.searchShow(false);
                        }
                        // Ignoring returns RESULT_OK with no extras, unlike cleaning, whose
                        // listener always puts a count.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
            ignoreDialog.show(this);
        } else {
            // Set before the task starts, so onDestroy records no null outcome even if the screen
            // closes before the task reports.
            mIsStatics = true;
            ScanResultStatistics.cardDeal(mIsBrowser ? 7 : 6, 3, 1);
            if (mIsBrowser) {
                ScanResultStatistics.browserShow(true);
                cleanBrowserHistory();
            } else {
                ScanResultStatistics.searchShow(true);
                cleanSearchHistory();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_history);

        // Read before the init calls, because the toolbar title and the history query both depend
        // on the mode.
        mIsBrowser = getIntent().getBooleanExtra(ARGS_IS_BROWSER, false);
        initToolbar();
        initButtons();
        initHistoryList();
    }

    @Override
    protected void onDestroy() {
        // Neither clean nor confirmed ignore happened, so a null outcome is recorded for the
        // current mode.
        if (!mIsStatics) {
            if (mIsBrowser) {
                ScanResultStatistics.browserShow(null);
            } else {
                ScanResultStatistics.searchShow(null);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is handled like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Generic in name only: getView casts every item to BrowserHistoryData.
     */
    private static class HistoryAdapter<T> extends BaseAdapter {
        private Context mContext;
        private List<T> mData;

        public HistoryAdapter(Context context, List<T> data) {
            mContext = context;
            mData = data;
        }

        @Override
        public int getCount() {
            // A null list from BrowserHelper shows as an empty list instead of failing.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public T getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.privacy_history_list_item, parent, false);
                holder = new ViewHolder();
                holder.mIconIv = V.f(convertView, R.id.iv_icon);
                holder.mTitleTv = V.f(convertView, R.id.tv_title);
                holder.mDescTv = V.f(convertView, R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BrowserHistoryData data = (BrowserHistoryData) getItem(position);
            // Entries with a URL show it below the name, and entries without one hide that line.
            // VISIBLE is set explicitly because a recycled row may have been hidden for an earlier
            // item.
            if (!TextUtils.isEmpty(data.mUrl)) {
                holder.mIconIv.setImageDrawable(data.getIcon());
                holder.mTitleTv.setText(data.mName);
                holder.mDescTv.setText(data.mUrl);
                holder.mDescTv.setVisibility(View.VISIBLE);
            } else {
                holder.mIconIv.setImageDrawable(data.getIcon());
                holder.mTitleTv.setText(data.mName);
                holder.mDescTv.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        public ImageView mIconIv;
        public TextView mTitleTv;
        public TextView mDescTv;
    }
}
