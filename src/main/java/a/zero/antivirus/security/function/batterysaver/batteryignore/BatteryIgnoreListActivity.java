/*
 * Shows the ignore list through BatteryIgnoreListAdapter, with a tip header row above the apps and
 * a title bar whose back and extra buttons this activity handles. onCreate sets up the shared
 * IconLoader and binds it to this activity, and onDestroy unbinds it, so row icons load only while
 * the screen exists. The list is reloaded in every onResume, which also picks up apps added on the
 * add screen.
 */
package a.zero.antivirus.security.function.batterysaver.batteryignore;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.batterysaver.addtobatteryignore.AddToBatteryIgnoreListActivity;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Screen listing the apps on the battery ignore list; the title's extra button opens the screen
 * for adding apps to it.
 */
public class BatteryIgnoreListActivity extends BaseActivity implements
        CommonTitle.OnExtraListener, CommonTitle.OnBackListener {
    private BatteryIgnoreListAdapter mAdapter;

    public static Intent getEnterIntent(Context context, int titleName) {
        Intent intent = new Intent(context, BatteryIgnoreListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ignorelist_layout);
        IconLoader.ensureInitSingleton(getApplicationContext());
        IconLoader.getInstance().bindServicer(this);
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        ListView listView = (ListView) findViewById(R.id.listView);
        mAdapter = new BatteryIgnoreListAdapter(this);
        // The header is inflated against the list without being attached, so it gets the list's
        // layout params; the adapter later writes the tip text into it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.common_listview_tip_header, listView, false);
        listView.addHeaderView(headerView);
        mAdapter.setTipView((TextView) headerView.findViewById(R.id.common_listview_tip));
        listView.setAdapter(mAdapter);
        commonTitle.setTitleName(R.string.battery_ignore_list_title);
        commonTitle.setExtraBtn(R.drawable.ignore_list_add);
        commonTitle.setOnExtraListener(this);
        commonTitle.setOnBackListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IconLoader.getInstance().unbindServicer(this);
    }

    @Override
    public void onBackClick() {
        super.onBackPressed();
    }

    @Override
    public void onExtraClick() {
        startActivity(new Intent(this, AddToBatteryIgnoreListActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load as well.
        mAdapter.update();
    }
}
