/*
 * Shows a titled screen with a list backed by AddToBoostIgnoreListAdapter, and refreshes that list
 * each time the screen resumes. onCreate prepares the icon loader before building the adapter,
 * then wires the title's back action and its extra button to this activity.
 */
package a.zero.antivirus.security.function.boost.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.boost.adapter.AddToBoostIgnoreListAdapter;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

public class AddToBoostIgnoreListActivity extends BaseActivity implements
		CommonTitle.OnBackListener, View.OnClickListener {


	
	private CommonTitle mCommonTitle;
	private ListView mListView;
	private AddToBoostIgnoreListAdapter mAdapter;
	private ImageView mAddButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_addto_ignorelist_layout);
		// Initialization has to come before the getInstance call on the next line.
		IconLoader.ensureInitSingleton(getApplicationContext());
		IconLoader.getInstance().bindServicer(this);
		mCommonTitle = (CommonTitle) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new AddToBoostIgnoreListAdapter(this);
		mListView.setAdapter(mAdapter);
		mAddButton = (ImageView) findViewById(R.id.common_title_main_extra_btn);
		mCommonTitle.setTitleName(R.string.add_to_ignore_list_act_title);
		mCommonTitle.setOnBackListener(this);
		mAddButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onBackClick() {
		// The title's back button acts the same as the system back key.
		super.onBackPressed();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and on every later return to the screen, so the list is
		// refreshed each time.
		mAdapter.update();
	}
}
