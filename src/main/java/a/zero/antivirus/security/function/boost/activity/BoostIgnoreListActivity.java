/*
 * Shows the apps on the boost ignore list, with a header tip above them and a title bar whose
 * extra button opens the screen for adding more apps. onCreate wires the title, list, header and
 * adapter once. onResume reloads the adapter each time the screen becomes visible, so apps added
 * on the add screen appear on return.
 */
package a.zero.antivirus.security.function.boost.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.boost.adapter.BoostIgnoreListAdapter;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class BoostIgnoreListActivity extends BaseActivity implements
        CommonTitle.OnExtraListener, CommonTitle.OnBackListener {
    private CommonTitle mCommonTitle;
    private ListView mListView;
    private BoostIgnoreListAdapter mAdapter;
    private TextView mHeaderTip;

    /**
     * Builds an explicit intent for this screen; FLAG_ACTIVITY_NEW_TASK lets a caller holding a
     * non-Activity context, such as the application or a service, start it.
     */
    public static Intent getEnterIntent(Context context, int titleName) {
        Intent intent = new Intent(context, BoostIgnoreListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onBackClick() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_ignorelist_layout);

        // The icon loader must be initialized before the adapter binds rows, because each row
        // calls IconLoader.getInstance().displayImage.
        IconLoader.ensureInitSingleton(this.getApplicationContext());
        IconLoader.getInstance().bindServicer(this);
        mCommonTitle = (CommonTitle) findViewById(R.id.title);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new BoostIgnoreListAdapter(this);

        View headerView = LayoutInflater.from(this).inflate(R.layout.common_listview_tip_header, mListView, false);

        mHeaderTip = (TextView) headerView.findViewById(R.id.common_listview_tip);

        // The header is added before setAdapter, which older ListView versions require, and it is
        // handed to the adapter so its text follows whether the list is empty.
        mListView.addHeaderView(headerView);
        mAdapter.setTipView(mHeaderTip);

        mListView.setAdapter(mAdapter);

        mCommonTitle.setTitleName(R.string.memery_boost_setting_setting);
        mCommonTitle.setExtraBtn(R.drawable.ignore_list_add);
        mCommonTitle.setOnExtraListener(this);
        mCommonTitle.setOnBackListener(this);
    }

    @Override
    public void onExtraClick() {
        Intent intent = new Intent(this, AddToBoostIgnoreListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list from the ignore list manager; this also runs on first display, since
        // the adapter starts empty.
        mAdapter.update();
    }
}
