/*
 * Shows the addable apps under a title bar. The fragment registers on the global event bus in
 * onCreate and unregisters in onDetach. It builds the adapter in onCreateView and refreshes it in
 * onResume, so the list matches the ignore list each time the screen comes back. Back from the
 * title bar goes through back(), and the title's extra button gets this fragment as its click
 * listener.
 */
package a.zero.antivirus.security.function.batterysaver.addtobatteryignore;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.app.event.AppInstallEvent;
import a.zero.antivirus.security.app.event.AppUninstallEvent;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddToBatteryIgnoreListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, CommonTitle.OnBackListener {

    private Context mContext;
    private View mFragmentContent;
    private CommonTitle mCommonTitle;
    private ListView mListView;
    private ImageView mAddButton;
    private AddToBatteryIgnoreListAdapter mAdapter;

    public AddToBatteryIgnoreListFragment(BaseFragmentManager manager) {
        super(manager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for the adapter created in onCreateView.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDetach, not onDestroy.
        MainApplication.getGlobalEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentContent = inflater.inflate(R.layout.fragment_addto_ignorelist_layout, container, false);

        mCommonTitle = (CommonTitle) mFragmentContent.findViewById(R.id.title);

        mListView = (ListView) mFragmentContent.findViewById(R.id.listView);

        // A fresh adapter is made per view; it stays empty until onResume calls update.
        mAdapter = new AddToBatteryIgnoreListAdapter(mContext);
        mListView.setAdapter(mAdapter);

        // The extra button is looked up in the fragment layout by its title-bar id.
        mAddButton = (ImageView) mFragmentContent.findViewById(R.id.common_title_main_extra_btn);

        mCommonTitle.setTitleName(R.string.add_to_ignore_list_act_title);
        mCommonTitle.setOnBackListener(this);
        mAddButton.setOnClickListener(this);
        return mFragmentContent;
    }

    @Override
    public void onBackClick() {
        back();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        MainApplication.getGlobalEventBus().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from the current apps and ignore list, so changes made elsewhere show on
        // return.
        mAdapter.update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppUninstallEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppInstallEvent event) {

    }

}
